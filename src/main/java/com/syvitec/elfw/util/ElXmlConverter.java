/*
 * Converts CommVO objects to and from XML with the XStream instance from Spring's
 * XStreamMarshaller. A single VO is serialized directly. A header-plus-VO pair is wrapped in a map
 * keyed "userHeader" and the VO's class name, and the three-argument xmlToVo reads those same keys
 * back into an ElResDataVO. Readers set up XStream's default security, then allow only CommVO, the
 * given classes and their subtypes.
 */
package com.syvitec.elfw.util;

import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ElResDataVO;
import com.syvitec.elfw.core.UserHeader;
import com.thoughtworks.xstream.XStream;

import java.util.HashMap;
import java.util.Map;

import org.springframework.oxm.xstream.XStreamMarshaller;

/**
 * XML 변환을 위한 util - Only CommVO
 *
 */
public class ElXmlConverter {
    
    /**
     * VO to xml
     */
    public static String voToXml( CommVO vo ) throws Exception
    {
        XStreamMarshaller xmlMarshaller = new XStreamMarshaller();
        XStream xStream =  xmlMarshaller.getXStream();
        String str = xStream.toXML( vo );
        return str;
    }
    
    /**
     * XML to VO
     */
    public static CommVO xmlToVo( String xml, Class cls ) throws Exception
    {     
        if ( xml != null ) {
            xml = xml.trim();
            // Input that arrives entity-escaped as a whole is turned back into markup; only &lt;
            // and &gt; are replaced.
            if ( xml.startsWith("&lt;") ) {
                xml = StringUtil.replaceStr(xml, "&lt;", "<");
                xml = StringUtil.replaceStr(xml, "&gt;", ">");
            }
        }
        XStreamMarshaller unmarshaller = new XStreamMarshaller();
        XStream xStream =  unmarshaller.getXStream();
        // Default security is set up first, and the allow calls after it open just these type
        // hierarchies for deserialization.
        XStream.setupDefaultSecurity( xStream );
        xStream.allowTypeHierarchy( CommVO.class );
        xStream.allowTypeHierarchy( cls );
        CommVO commVo = (CommVO) xStream.fromXML( xml );
        return commVo;
    }

    /**
     * VO to xml
     */
    public static String voToXml( UserHeader userHeader, CommVO vo ) throws Exception
    {
        XStreamMarshaller xmlMarshaller = new XStreamMarshaller();
        XStream xStream =  xmlMarshaller.getXStream();        
        Map mp = new HashMap();
        mp.put("userHeader", userHeader);
        // The reader finds the VO by this class-name key, so it must match voCls.getName() on the
        // reading side.
        mp.put( vo.getClass().getName(), vo );
        String str = xStream.toXML( mp );
        return str;
    }
    
    /**
     * XML to VO
     */
    public static ElResDataVO xmlToVo( String xml, Class headerCls, Class voCls ) throws Exception
    {     
        ElResDataVO res = new ElResDataVO();
        if ( xml != null ) {
            xml = xml.trim();
            if ( xml.startsWith("&lt;") ) {
                xml = StringUtil.replaceStr(xml, "&lt;", "<");
                xml = StringUtil.replaceStr(xml, "&gt;", ">");
            }
        }
        XStreamMarshaller unmarshaller = new XStreamMarshaller();
        XStream xStream =  unmarshaller.getXStream();
        XStream.setupDefaultSecurity( xStream );
        xStream.allowTypeHierarchy( CommVO.class );
        xStream.allowTypeHierarchy( headerCls );
        xStream.allowTypeHierarchy( voCls );
        Map mObj = (Map) xStream.fromXML(xml);
        // A key missing from the map leaves a null header or VO in the result.
        UserHeader userHeader = (UserHeader) mObj.get("userHeader");
        CommVO vo = (CommVO) mObj.get( voCls.getName());
        res.setUserHeader(userHeader);
        res.setVo(vo);
        return res;
    }
    
    
}
