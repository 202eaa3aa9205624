/*
 * Stand-in for the vendor's (Tobesoft XPlatform X-API) class of the same name, which no package
 * registry serves. Written from this project's callers only. It reads the request body in the
 * plain XML form that HttpPlatformResponse writes (see there) into a PlatformData; every value is
 * read as a String, and an empty body gives an empty PlatformData.
 */
package com.tobesoft.xplatform.tx;

import com.tobesoft.xplatform.data.DataSet;
import com.tobesoft.xplatform.data.PlatformData;
import com.tobesoft.xplatform.data.Variable;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class HttpPlatformRequest {

	private final HttpServletRequest request;
	private PlatformData data = new PlatformData();

	public HttpPlatformRequest(HttpServletRequest request) {
		this.request = request;
	}

	/**
	 * Reads and parses the request body. The request's character encoding is used when it has
	 * one; otherwise the XML declaration decides.
	 */
	public void receiveData() throws IOException {
		byte[] body = request.getInputStream().readAllBytes();
		data = new PlatformData();
		if (body.length == 0) {
			return;
		}
		Element root;
		try {
			InputSource source = new InputSource(new ByteArrayInputStream(body));
			if (request.getCharacterEncoding() != null) {
				source.setEncoding(request.getCharacterEncoding());
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// The body comes from the client, so document type declarations are refused.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			root = factory.newDocumentBuilder().parse(source).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("XPlatform request parse error", e);
		}
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if ("variable".equals(n.getNodeName())) {
				Variable variable = new Variable(((Element) n).getAttribute("name"));
				variable.set(n.getTextContent());
				data.addVariable(variable);
			} else if ("dataSet".equals(n.getNodeName())) {
				data.addDataSet(readDataSet((Element) n));
			}
		}
	}

	public PlatformData getData() {
		return data;
	}

	private static DataSet readDataSet(Element element) {
		DataSet ds = new DataSet();
		ds.setName(element.getAttribute("name"));
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if ("column".equals(n.getNodeName())) {
				ds.addColumn(((Element) n).getAttribute("name"));
			} else if ("row".equals(n.getNodeName())) {
				int row = ds.newRow();
				for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
					if ("col".equals(c.getNodeName())) {
						ds.set(row, ((Element) c).getAttribute("name"), c.getTextContent());
					}
				}
			}
		}
		return ds;
	}

}
