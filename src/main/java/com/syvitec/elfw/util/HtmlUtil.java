/*
 * Builds HTML select markup as strings from DefaultSelectVo lists and sets and reads cookies for
 * the path "/". Cookie values are URL-encoded on write and decoded on read. The combo builders
 * share one shape: a null or empty list gives a single "No Data" option; otherwise optional
 * leading options come first, then one option per item, with StringUtil.isSelected giving each
 * item's selection text. Any exception inside a builder replaces the whole result with "#ERROR "
 * and the exception text instead of throwing.
 */
package com.syvitec.elfw.util;

import com.syvitec.elfw.util.vo.DefaultSelectListVo;
import com.syvitec.elfw.util.vo.DefaultSelectVo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HtmlUtil {


	
	/**
	 * Unwraps the list held by listVo and hands it to the list-based builder.
	 */
	public static String getComboList(DefaultSelectListVo listVo,String stComboName,String stJavaScript,String stDefualtText,String stSelectedValue) {
		
		List<DefaultSelectVo> alDataList = listVo.getDefaultSelectVo();
		return  getComboList(alDataList,stComboName,stJavaScript,stDefualtText,stSelectedValue);
		
	}
	
	
	public static String getComboList(List<DefaultSelectVo> alDataList,String stComboName,String stJavaScript,String stDefualtText,String stSelectedValue) {
		
		StringBuffer sbComboList = new StringBuffer();
		int inDataLen = 0;
		
		try {
			
			if(alDataList != null) inDataLen = alDataList.size();
			// stJavaScript is placed as given, after StringUtil.safeTrim, inside the opening tag:
			// "onchange=\"go()\"" gives <select onchange="go()" name="...">.
			sbComboList.append("<select " + StringUtil.safeTrim(stJavaScript) + " name=\""+stComboName+"\">");
			
	        // The default text is not added here, so an empty list never shows it.
	        if(inDataLen == 0){//데이타 없음
	        	sbComboList.append("<option value=\"\" selected>No Data</option>");
	        }else{//정상

	        	// 기본 텍스트 설정 == start ==
	        	stDefualtText = StringUtil.safeTrim(stDefualtText);
	        	// The default option has an empty value and is always marked selected, so an item
	        	// that matches stSelectedValue also carries the attribute.
	        	if(stDefualtText != null && !stDefualtText.equals("")) {
	        		sbComboList.append("<option value=\"\" selected>");
	        		sbComboList.append(stDefualtText);
	        		sbComboList.append("</option>");
	        	}
	        	// 기본 텍스트 설정 == end ==
	        	
	        	for(DefaultSelectVo vo : alDataList) {
	        		String fieldValue = vo.getVal();
	        	
	        	
	        		sbComboList.append("<option value=\"");
	        		sbComboList.append(vo.getVal());
	        		sbComboList.append("\" ");
	        		// The text returned by StringUtil.isSelected for this value goes between the
	        		// value and the closing ">".
	        		sbComboList.append(StringUtil.isSelected(fieldValue, stSelectedValue));
	        		sbComboList.append(">");
	        		sbComboList.append(vo.getText());
	        		sbComboList.append("</option>");
	        	}
	        }
							
			
			sbComboList.append("</select>");
			
		} catch(Exception e) {
			e.printStackTrace();
			// Clears the markup built so far, so the caller never gets a half-built tag.
			sbComboList.delete(0, sbComboList.length()); 
			sbComboList.append("#ERROR " + e.toString());
		} 
		
		return sbComboList.toString(); 
	}
	
	
	/**
	 * Same as the list builder but puts the entries of hm before the items as fixed options, key
	 * as value and map value as text; they appear only when the list is not empty.
	 */
	public static String getComboList(ArrayList<DefaultSelectVo> alDataList,String stComboName,String stJavaScript,HashMap<String, String> hm,String stSelectedValue) {
		
		StringBuffer sbComboList = new StringBuffer();
		int inDataLen = 0;
		
		try {
			
			if(alDataList != null) inDataLen = alDataList.size();

			sbComboList.append("<select " + StringUtil.safeTrim(stJavaScript) + " name=\""+stComboName+"\">");
			
	        if(inDataLen == 0){//데이타 없음
	        	sbComboList.append("<option value=\"\" selected>No Data</option>");
	        }else{//정상
	        	
	        	// 고정삽입 값
	        	if(hm != null && hm.size() > 0) {
	        		int iRow = 0;
	        		// HashMap iteration order is not insertion order, so the order of the fixed
	        		// options is not guaranteed.
	        		for(Map.Entry<String,String> entry : hm.entrySet()) {
	        			String selected = "";
	        			// The first entry iterated is always marked selected, and an entry whose
	        			// key equals stSelectedValue is marked too.
	        			if(iRow == 0) selected = "selected";
	        			else 		  selected = "";
	        			
	        			if(entry.getKey() != null && entry.getKey().equals(stSelectedValue)) selected = "selected";
	        			sbComboList.append("<option value=\"" + entry.getKey() + "\" " + selected + ">");
		        		sbComboList.append(entry.getValue());
		        		sbComboList.append("</option>");
		        		iRow++;
	        		}
	        		
	        	}
	        	
	        	for(DefaultSelectVo vo : alDataList) {
	        		String fieldValue = vo.getVal();
	        	
	        		sbComboList.append("<option value=\"");
	        		sbComboList.append(vo.getVal());
	        		sbComboList.append("\" ");
	        		sbComboList.append(StringUtil.isSelected(fieldValue, stSelectedValue));
	        		sbComboList.append(">");
	        		sbComboList.append(vo.getText());
	        		sbComboList.append("</option>");
	        	}
	        }
	        
			sbComboList.append("</select>");
			
		} catch(Exception e) {
			e.printStackTrace();
			sbComboList.delete(0, sbComboList.length()); 
			sbComboList.append("#ERROR " + e.toString());
		} 
		
		return sbComboList.toString(); 
		
	}	

	
	
	 /**
	  * 쿠키 설정
	  * @param response
	  * @param name
	  * @param value
	  * @param iMinute (분)
	  * @throws UnsupportedEncodingException
	  *
	  */
    public static void setCookie(HttpServletResponse response,String name,String value,int iMinute) throws UnsupportedEncodingException {
    	
    	// The one-argument URLEncoder.encode uses the platform default encoding; a space becomes
    	// "+".
    	value = java.net.URLEncoder.encode(value);
		
    	Cookie cookie = new Cookie(name, value);
        // Max age is in seconds: 30 minutes gives 1800. Zero deletes the cookie, and a negative
        // value keeps it only for the browser session.
        cookie.setMaxAge(60*iMinute);
        cookie.setPath("/");
        response.addCookie(cookie);
    }
	
	
	
	/**
	  * 쿠키 설정(기본 30일 저장)
	  * @param response
	  * @param name
	  * @param value
	  * @throws UnsupportedEncodingException
	  *
	  */
    public static void setCookie(HttpServletResponse response,String name,String value) throws UnsupportedEncodingException {
    	
    	value = java.net.URLEncoder.encode(value);
		
    	Cookie cookie = new Cookie(name, value);
    	// 60*60*24*30 = 2,592,000 seconds, which is 30 days.
    	cookie.setMaxAge(60*60*24*30);//한달
        cookie.setPath("/");
        response.addCookie(cookie);
    }
	
    /**
     * 쿠키 가져오기 
     * @param request
     * @param cookieName
     * @throws Exception
     *
     */
    public static String getCookie(HttpServletRequest request, String cookieName) throws Exception{
    	
    	Cookie[] cookies = request.getCookies();
        // getCookies gives null when the request has no cookies at all, so "" is returned.
        if (cookies == null) return "";
        
        String value = "";
        
        for (int i = 0; i < cookies.length; i++){
        	// The first cookie with a matching name wins; with no match the result stays "".
        	if (cookieName.equals(cookies[i].getName())) {
        		value = java.net.URLDecoder.decode(cookies[i].getValue());
        		break;
        	}        	
        }

        
        return value;
        
    }
    

}
