package com.syvitec.elfw.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Xml을 편하게 핸들링할수 있도록 한다
 */

public class XmlUtil {

	/** The log. */
	static Logger log = Logger.getLogger(XmlUtil.class);
	
	/** 가져온 문서 */
	private Document DOC;
	
	/** xpath 객체 */
	private XPath XPATH;

	/**
	 * Instantiates a new xml util.
	 *
	 * @param content the content
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws SAXException the SAX exception
	 * @throws ParserConfigurationException the parser configuration exception
	 */
	public XmlUtil(String content) throws IOException, SAXException, ParserConfigurationException {
		init(content, "UTF-8");
	}
	
	/**
	 * Instantiates a new xml util.
	 *
	 * @param content the content
	 * @param lang_set the lang_set
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws SAXException the SAX exception
	 * @throws ParserConfigurationException the parser configuration exception
	 */
	public XmlUtil(String content, String lang_set) throws IOException, SAXException, ParserConfigurationException{
		init(content, lang_set);
	}
	
	/**
	 * Instantiates a new xml util.
	 *
	 * @param file the file
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws SAXException the SAX exception
	 * @throws ParserConfigurationException the parser configuration exception
	 */
	public XmlUtil(File file) throws IOException, SAXException, ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 외부 엔티티 해석 차단
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder        = factory.newDocumentBuilder();
		
		// Unlike the String constructors, the file is parsed with its DOCTYPE intact; only the two
		// external entity features are turned off.
		this.DOC = builder.parse(file);
		
		XPathFactory xPathFactory = XPathFactory.newInstance();
		this.XPATH = xPathFactory.newXPath();
	}	

	/**
	 * DOCTYPE을 제거한 문자열을 파싱하여 문서와 xpath 객체를 준비한다.
	 *
	 * @param content the content
	 * @param lang_set the lang_set
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws SAXException the SAX exception
	 * @throws ParserConfigurationException the parser configuration exception
	 */
	private void init(String content, String lang_set) throws IOException, SAXException, ParserConfigurationException {
		
		// DOCTYPE is cut before parsing, so a document's own DTD and internal entities never reach
		// the parser; only the first DOCTYPE is removed.
		content = getDelDoctypeStr(content);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 외부 엔티티 해석 차단
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		DocumentBuilder builder        = factory.newDocumentBuilder();
		
		// The text is encoded with lang_set and parsed as bytes, so an encoding declared in the
		// XML prolog should match lang_set or non-ASCII text may be misread.
		this.DOC = builder.parse(new ByteArrayInputStream(content.getBytes(lang_set)));
		
		XPathFactory xPathFactory = XPathFactory.newInstance();
		this.XPATH = xPathFactory.newXPath();
	}
	
	/**
	 * XML의 DOCTYPE 태그를 제거하는 메소드
	 * <!doctype html> 또는 <!DOCTYPE> 전체를 지움
	 * 
	 * @param str XML
	 * @return 변환된 XML
	 */
	public String getDelDoctypeStr(String str) {
		// Upper case is searched first; the lower-case form is tried only when no upper-case
		// DOCTYPE exists anywhere in the string.
		int iSearch = str.indexOf("<!DOCTYPE");
		if ( iSearch == -1 ) iSearch = str.indexOf("<!doctype");
		
		if( iSearch != -1 ) {
			// Search starts at iSearch+2, past "<!", and stops at the first '>'; a DOCTYPE with an
			// internal subset holding '>' is cut short at that point.
			int iSearchEnd = str.indexOf(">",iSearch+2);
			String tmp1 = str.substring(0,iSearch);
			// Example: "a<!DOCTYPE x>b" gives iSearch 1, iSearchEnd 12, result "ab". With no
			// closing '>' iSearchEnd is -1 and tmp2 becomes the whole string.
			String tmp2 = str.substring(iSearchEnd+1);
			str =  tmp1 + tmp2;
		}
		
		return str;
	}

	/**
	 * xpath를 기준으로 값 얻어오기.
	 *
	 * @param xpath the xpath
	 * @return the value
	 * @throws XPathExpressionException the x path expression exception
	 */
	public String getValue(String xpath) throws XPathExpressionException {
		// A missing path yields an empty string, not null, per XPath string conversion.
		return (String)XPATH.evaluate(xpath, DOC, XPathConstants.STRING);
	}

	/**
	 * xpath를 기준으로 nodeList 얻어오기.
	 *
	 * @param xpath the xpath
	 * @return the node list
	 * @throws XPathExpressionException the x path expression exception
	 */
	public NodeList getNodeList(String xpath) throws XPathExpressionException {
		XPathExpression expr = XPATH.compile(xpath);
		return (NodeList)expr.evaluate(DOC, XPathConstants.NODESET);
	}	
	
	/**
	 * xpath 위치의 노드에 자식 노드를 추가한다.
	 *
	 * @param nodeXPath the node x path
	 * @param childNode the child node
	 * @throws XPathExpressionException the x path expression exception
	 */
	public void addNode(String nodeXPath, Node childNode) throws XPathExpressionException {
		XPathExpression expr = XPATH.compile(nodeXPath);
		// evaluate returns null when nothing matches, so appendChild then throws
		// NullPointerException; childNode must belong to DOC or be importable by it.
		Node node = (Node)expr.evaluate(DOC, XPathConstants.NODE);
		node.appendChild(childNode);
	}

	/**
	 * xpath를 기준으로 값 설정하기.
	 *
	 * @param xpath the xpath
	 * @param value the value
	 * @throws XPathExpressionException the x path expression exception
	 */
	public void setValue(String xpath, String value) throws XPathExpressionException {
		XPathExpression expr = XPATH.compile(xpath);
		Node node            = (Node)expr.evaluate(DOC, XPathConstants.NODE);
		// setNodeValue only changes attribute, text, CDATA and similar nodes; on an element it has
		// no effect, so the xpath should end in text() or @attr.
		node.setNodeValue(value);
		
	}

	/**
	 * xpath를 기준으로 값 삭제하기.
	 *
	 * @param xpath the xpath
	 * @throws XPathExpressionException the x path expression exception
	 */
	public void removeValue(String xpath) throws XPathExpressionException {
		XPathExpression expr = XPATH.compile(xpath);
		Node node            = (Node)expr.evaluate(DOC, XPathConstants.NODE);
		// Throws NullPointerException when nothing matches or the node is the document itself,
		// which has no parent.
		node.getParentNode().removeChild(node);
	}

	/**
	 * XML 전체를 얻어오기.
	 *
	 * @return the xml
	 * @throws XPathExpressionException the x path expression exception
	 */
	public String getXml() throws XPathExpressionException {
		// getXmlEncoding is null when the source had no encoding declaration; the encoding
		// attribute is then left out of the header.
		String xmlStr = "<?xml version=\"" + this.DOC.getXmlVersion() + "\""
		                + (this.DOC.getXmlEncoding() == null ? "" : " encoding=\"" + this.DOC.getXmlEncoding() + "\"") + "?>\n";
		// "/" selects the document node, serialised through the DOCUMENT_NODE case of xmlStr.
		return xmlStr + this.getXml("/");
	}
	
	/**
	 * xpath를 기준으로 기준으로 얻어오기
	 *
	 * @param xpath the xpath
	 * @return the xml
	 * @throws XPathExpressionException the x path expression exception
	 */
	public String getXml(String xpath) throws XPathExpressionException {
		StringBuffer sb = new StringBuffer();
		NodeList list = getNodeList(xpath);
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			sb.append(this.xmlStr(node));
		}
		return sb.toString();
	}
	
	/**
	 * document를 취득하기 위한 method
	 *
	 * @return the document
	 */
	public Document getDocument(){
		return DOC;
	}
	
	/**
	 * namespace Context를 설정<br>
	 * <br>
	 * XmlUtil utils = new XmlUtil(xml);<br>
	 *	utils.setNameSpaceContext(new NamespaceContext() {<br>
	*		public String getNamespaceURI(String prefix) {
	*			return "t";
	*		}
	*
	*		public Iterator getPrefixes(String arg0) {
	*			return null;
	*		}
	*	
	*		public String getPrefix(String arg0) {
	*			return null;
	*		}
	*	});<br>
	 *
	 * @param namespaceContext the namespace context
	 */
	public void setNameSpaceContext(NamespaceContext namespaceContext) {
		// Prefixes used in later xpath calls resolve only after this is set; it applies to every
		// later query on this instance.
		this.XPATH.setNamespaceContext(namespaceContext);
	}
    
    /**
     * node를 string으로 바꾸어준다.
     * 
     * @param node
     * @return 
     */
    private String xmlStr(Node node) {
    	
		// Recursion bottoms out here, e.g. a document with no element child.
		if (node == null) return ""; 
	    
		switch ( node.getNodeType() ) {
		    // Empty elements are written self-closing, so "<a></a>" comes back as "<a/>".
		    case Node.ELEMENT_NODE       : if(node.getFirstChild() == null) return "<" + node.getNodeName() +this.attributes2str(node.getAttributes()) + "/>";
		                                   else                             return "<" + node.getNodeName() +this.attributes2str(node.getAttributes()) + ">" + this.nodelist2str(node.getChildNodes()) + "</" + node.getNodeName() + ">";
		    // '>' is left unescaped, which XML text permits.
		    case Node.TEXT_NODE          : return this.encode(node.getNodeValue());
		    case Node.CDATA_SECTION_NODE : return "<![CDATA[" + node.getNodeValue() + "]]>";
		    case Node.ENTITY_REFERENCE_NODE : return "&" + node.getNodeName() + ";";
		    // Throws NullPointerException on a document with no children. The "xml"-named first
		    // child branch keeps the last element child of the document.
		    case Node.DOCUMENT_NODE      : if(node.getFirstChild().getNodeName().equalsIgnoreCase("xml") ){
		                                     //xml 의 처음에 주석 또는 다른 DTD 가 있는경우 처리 ... 구문 오류처리
		                                     Node nodeTmp = null;
		                                     NodeList list = node.getChildNodes();
		                                     for(int inx = 0 ; inx < list.getLength() ; inx++){
		                                    	 Node nodeSub = list.item(inx);
		                                    	 if(nodeSub.getNodeType() == Node.ELEMENT_NODE) {
		                                    		 nodeTmp = nodeSub;
		                                    	 }
		                                     }
		                               	     return this.xmlStr(nodeTmp);
		                                   }
		                                   else{
		                               	     // Every child is written; comments, processing
		                               	     // instructions and the DOCTYPE serialise to nothing,
		                               	     // so the root element is kept wherever it stands.
		                               	     return this.nodelist2str(node.getChildNodes());
		                                   }
		    case Node.DOCUMENT_FRAGMENT_NODE : return this.nodelist2str(node.getChildNodes());
	    }
		
		// Comments, processing instructions and other node types are dropped from the output.
		return "";
	}
	
    /**
     * nodeList를 문자열로 바꾸어준다.
     * 
     * @param list
     * @return 
     */
	private String nodelist2str(NodeList list) {
		int size = list.getLength();
		if (size > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < size; i++){ 
				sb.append(this.xmlStr(list.item(i)));
			}
			return sb.toString();
		}
		return "";
	}

    /**
     *  NamedNodeMap를 문자열로 바꾸어준다.
     *  
     * @param list
     * @return
     */
	private String attributes2str(NamedNodeMap list){
		int size = list.getLength();
		if (size > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < size; i++){
				sb.append(" ");
                // Attributes follow NamedNodeMap order, which need not match the source order.
                sb.append(((Attr)list.item(i)).getName());
                sb.append("=\"");
				sb.append(this.encode(((Attr)list.item(i)).getValue()));
                sb.append("\"");
			}
			return sb.toString();
		}
		return "";
	}
	
    /**
     * 인코딩.
     * 
     * @param input
     * @return
     */
    private String encode(String input) {
        String output;

        // '&' must be replaced first; otherwise the '&' in "&lt;" and "&quot;" would be escaped
        // again into "&amp;lt;".
        output = StringUtil.replaceStr(input, "&", "&amp;");
        output = StringUtil.replaceStr(output, "<", "&lt;");
        output = StringUtil.replaceStr(output, "\"", "&quot;");

        return output;
    }	
}
