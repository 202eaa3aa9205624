package com.syvitec.elfw.util.vo;

import java.util.Map;

/**
 * ElVoFieldInfo
 * 
 * ElVo의 필드정보를 가지 고 있다.
 * 
 * element 필드의 순서

logicalName
physicalName
type
typeKind
fldYn
length
dotLen
baseValue
desc
 * 
 */

public class ElVoFieldInfo {

	/**
	 * Numbers 1 to 9 in these comments give the element order listed in the class comment;
	 * delimeterYn and the fields from level on are outside that order.
	 */
	private String logicalName;    /* element의 logical이름 1 */          
	private String physicalName;   /* element의 physical이름 2 */    		
	private String type;           /* element의 타입 3 */                  
	private String typeKind;       /* element의 종류 4 */                  
	private String fldYn;          /* 사용여부 (Yes or No) 5 */           
	/**
	 * Keeps the source spelling "delimeter"; getter and setter names follow it, so renaming breaks
	 * callers that look them up by name.
	 */
	private String delimeterYn;    /* delimeter기준 문자열 사용여부 (Yes or No) */
	/**
	 * length and dotLen default to 0 when unset, the same as an explicit zero.
	 */
	private int    length;         /* 자릿수 (number만) 6 */                 
	private int    dotLen;         /* 혼수점이하 자릿수 (number만) 7 */      
	private String baseValue;      /* 기본 및 고정 값 8 */                 
	private String desc;	         /* 설명 9 */		
	/**
	 * Only two Yes/No style values are documented, Y or N; nothing here checks them.
	 */
	private String cryptoGbn;      /* 양방향암호화 대상 flag (Y or N) 10 */
	/**
	 * The kinds A, B and C are documented only, not enforced; any string is accepted.
	 */
	private String cryptoKind;     /* 양방향암호화 대상 종류 ("A", "B", "C") ,A: 양방향암호화, B:통계성양방향암호화 , C:단방향암호화 */    

	private int    level;          /* vo의 depth */
	private String currentNum;     /* for loop기준 문자열의 현재번호 */
	/**
	 * Offset into the fetched data where this element starts; 0 means the start of the data.
	 */
	private int    fldOffset = 0;  /* 해당 element의 offset(조회된 데이터의 실제 시작 지점), default : 0 */
	private String fldValue;       /* element의 dto에 설정해야할 값 */
	/**
	 * Raw Map, so keys and values are unchecked; keyed by field name when filled from delimited
	 * data, and null otherwise.
	 */
	private Map    subData;        /* delimeter기준의 데이터의 경우 필드의 sub데이터를 파싱한 정보가 담긴다. subdata key : field name */	
	
	public String getLogicalName() {
		return logicalName;
	}
	public void setLogicalName(String logicalName) {
		this.logicalName = logicalName;
	}
	public String getPhysicalName() {
		return physicalName;
	}
	public void setPhysicalName(String physicalName) {
		this.physicalName = physicalName;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTypeKind() {
		return typeKind;
	}
	public void setTypeKind(String typeKind) {
		this.typeKind = typeKind;
	}
	public String getFldYn() {
		return fldYn;
	}
	public void setFldYn(String fldYn) {
		this.fldYn = fldYn;
	}
	public String getDelimeterYn() {
		return delimeterYn;
	}
	public void setDelimeterYn(String delimeterYn) {
		this.delimeterYn = delimeterYn;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public int getDotLen() {
		return dotLen;
	}
	public void setDotLen(int dotLen) {
		this.dotLen = dotLen;
	}
	public String getBaseValue() {
		return baseValue;
	}
	public void setBaseValue(String baseValue) {
		this.baseValue = baseValue;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getCryptoGbn() {
		return cryptoGbn;
	}
	public void setCryptoGbn(String cryptoGbn) {
		this.cryptoGbn = cryptoGbn;
	}
	public String getCryptoKind() {
		return cryptoKind;
	}
	public void setCryptoKind(String cryptoKind) {
		this.cryptoKind = cryptoKind;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getCurrentNum() {
		return currentNum;
	}
	public void setCurrentNum(String currentNum) {
		this.currentNum = currentNum;
	}
	public int getFldOffset() {
		return fldOffset;
	}
	public void setFldOffset(int fldOffset) {
		this.fldOffset = fldOffset;
	}
	public String getFldValue() {
		return fldValue;
	}
	public void setFldValue(String fldValue) {
		this.fldValue = fldValue;
	}
	public Map getSubData() {
		return subData;
	}
	public void setSubData(Map subData) {
		this.subData = subData;
	}
	@Override
	public String toString() {
		// toString prints every field including fldValue and subData, so logging it writes the
		// field data as well.
		return "ElVoFieldInfo ["
				+ "logicalName="+ logicalName
				+ ", physicalName="+ physicalName
				+ ", type="+ type
				+ ", typeKind="+ typeKind
				+ ", fldYn="+ fldYn
				+ ", delimeterYn="+ delimeterYn
				+ ", length="+ length
				+ ", dotLen="+ dotLen
				+ ", baseValue="+ baseValue
				+ ", desc="+ desc
				+ ", cryptoGbn="+ cryptoGbn
				+ ", cryptoKind="+ cryptoKind
				+ ", level="+ level
				+ ", currentNum="+ currentNum
				+ ", fldOffset="+ fldOffset
				+ ", fldValue="+ fldValue
				+ ", subData="+ subData
				+ "]";
	}

}
