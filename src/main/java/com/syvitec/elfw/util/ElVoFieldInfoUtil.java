/*
 * Parses a fixed-length byte record into a flat list of ElVoFieldInfo entries, using the
 * @ElDtoField annotations on a VO class as the layout. Each field marked fldYn "Yes" takes its
 * annotated length of bytes at a running offset and gets a level and a dotted number. A typeKind
 * of "Vo" recurses into the field's class at the current offset. A typeKind of "List" reads its
 * element count from an earlier sibling field and recurses once per element. The private worker
 * returns the offset where it stopped, and its caller carries on from there, so offsets follow the
 * order in which getDeclaredFields returns the fields.
 */
package com.syvitec.elfw.util;

import com.syvitec.elfw.annotation.ElDtoField;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.vo.ElVoFieldInfo;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * VO fieldInfo 구성용
 */
public class ElVoFieldInfoUtil {
	
	/**
	 * Same as the five-argument form without an error buffer, so failures are reported only
	 * through AppLog.
	 */
	public static ArrayList<ElVoFieldInfo> getFldDataInfo(String className,  byte[] bVoData, String encode) throws Exception {	
		return getFldDataInfo(className,  bVoData, encode, null);
	}
	
	/**
	 * Class.forName sits outside the try, so an unknown class name throws. Later exceptions are
	 * caught below, and the entries built so far are still returned. Top-level entries get level 1
	 * and numbers "1", "2", ..., and reading starts at byte 0 of bVoData.
	 */
	public static ArrayList<ElVoFieldInfo> getFldDataInfo(String className,  byte[] bVoData, String encode, StringBuilder sbError) throws Exception  {	
		Class<?> cls = Class.forName(className);			
		int iOffset = 0;
		int iLevel = 1;
		int iCurrentNum = 1;
		ArrayList<ElVoFieldInfo> alList = new ArrayList<ElVoFieldInfo>();
		try {
			Field[] fields = cls.getDeclaredFields();
	        if ( fields != null ) {
				for ( Field field : fields ) {			
					// Unannotated fields, and annotated ones whose fldYn is not exactly "Yes",
					// take no bytes and get no number.
					ElDtoField dtoField = (ElDtoField) field.getAnnotation( ElDtoField.class );
					if ( dtoField != null ) {		
						String fldYn = dtoField.fldYn();
						if ( fldYn != null && "Yes".equals(fldYn)) {
							//필드인 경우 처리
							ElVoFieldInfo fieldInfo = getVoFieldInfo(encode, dtoField, iLevel, ""+iCurrentNum, iOffset, bVoData, sbError);
							alList.add(fieldInfo);
							// The field's own bytes come first, and a list or nested VO starts
							// right after them.
							iOffset +=  dtoField.length();
							String typeKind = dtoField.typeKind();
							if ( typeKind != null && "List".equals(typeKind) ) {
								//배열인 경우 처리
								if ( field.getGenericType() instanceof ParameterizedType ) {
									int iArrayCnt = 0;
									String subClassName = "";
									try {
										ParameterizedType pType = (ParameterizedType) field.getGenericType();
										Type tType = pType.getActualTypeArguments()[0];
										// Class.toString() gives "class " plus the binary name, so
										// cutting six characters leaves a name that Class.forName
										// can load in the recursive call.
										subClassName = tType.toString().substring(6);
										// The element count lives in an earlier field at the same
										// level whose physicalName equals this field's baseValue.
										// The search runs backwards from the newest entry, so the
										// nearest match wins.
										ElVoFieldInfo cntFieldInfo = getFieldInfo(alList, iLevel, fieldInfo.getBaseValue());
										iArrayCnt = getArrayCount(cntFieldInfo, bVoData);
									} catch ( Exception e) {
										// When the count cannot be read, iArrayCnt stays 0 and no
										// elements are parsed, but the offset has already moved
										// past the list field.
										if ( sbError != null ) {
											sbError.append("[ERROR] List Count").append(fieldInfo).append(e.toString());
										}
										AppLog.error("[ERROR] List Count : " + fieldInfo, e);									
									}
									// Elements are parsed in turn, each starting at the offset
									// returned for the one before. Example: field 3 with count 2
									// and a two-field element class gives "3[0]-1", "3[0]-2",
									// "3[1]-1", "3[1]-2", all at level 2.
									for ( int i=0; i<iArrayCnt; i++) {
										int iTmpOffset = getFldDataInfo( encode, alList, iOffset, iLevel, ""+iCurrentNum+"["+i+"]", subClassName, bVoData, sbError);
										iOffset = iTmpOffset;
									}
								}
							} else if ( typeKind != null && "Vo".equals(typeKind) ) {
								//VO인 경우 처리
								String subClassName = field.getType().getName() ;
								// A nested VO is read inline at the current offset, and its
								// children are numbered "n-1", "n-2", ... at level 2.
								int iTmpOffset = getFldDataInfo( encode, alList, iOffset, iLevel, ""+iCurrentNum, subClassName, bVoData, sbError) ;
								iOffset = iTmpOffset;
							}
							// Numbering advances only for fields that produced an entry.
							iCurrentNum++;
						}
					}
				}
	        }
		} catch (Exception e ) {
			if ( sbError != null ) {
				sbError.append( "[ERROR] Mast Error : ").append(e.toString());
			}
        	AppLog.error( "[ERROR] Mast Error : ", e);
		}	    
		return alList;
	}
	
	/**
	 * Copies the count field's slice out of bMast, decodes it with the platform default charset,
	 * trims it and parses it, so "003 " gives 3. A null info, a slice past the array end, or
	 * non-numeric text is logged and yields 0.
	 */
	private static int getArrayCount( ElVoFieldInfo info, byte[] bMast) {
		try {
			int len = info.getLength();
			byte[] bb = new byte[len];
			System.arraycopy(bMast, info.getFldOffset(), bb, 0, len);
			int cnt = Integer.parseInt(new String(bb).trim());
			return cnt;
		} catch ( Exception e) {
			AppLog.error("[ERROR] List Count : " + info, e);
			
		}
		return 0;
	}
	
	/**
	 * Walks the list from the end backwards and returns null when no entry at iLevel has that
	 * physical name, including when phycalName is null.
	 */
	private static ElVoFieldInfo getFieldInfo( ArrayList<ElVoFieldInfo> alList, int iLevel, String phycalName ) {
		for ( int i=alList.size(); i>0; i-- ) {
			ElVoFieldInfo info = alList.get(i-1);
			if ( iLevel == info.getLevel() ) {
				if ( phycalName != null && phycalName.equals(info.getPhysicalName()) ) {
					return info;
				}
			}
		}
		return null;
	}
	
	/**
	 * Recursive worker for one nested VO or list element: it parses className's annotated fields
	 * from iOffset, one level deeper than the caller, numbering them parentNum-1, parentNum-2,
	 * .... It returns the offset just past its last byte, which the caller must adopt. Apart from
	 * count failures, exceptions propagate to the public method's catch.
	 */
	private static int getFldDataInfo( String encode, ArrayList<ElVoFieldInfo> alList, int iOffset, int iLevel, String parentNum, String className,  byte[] bVoData, StringBuilder sbError) throws Exception  {	
		// The level is a local copy, so the caller's siblings stay at the caller's level after
		// this returns.
		iLevel++;
		Class<?> cls = Class.forName(className);			
		int currentNum = 1;
		Field[] fields = cls.getDeclaredFields();
        if ( fields != null ) {
			for ( Field field : fields ) {			
				ElDtoField dtoField = ( ElDtoField ) field.getAnnotation( ElDtoField.class );
				if ( dtoField != null ) {
					String fldYn = dtoField.fldYn();
					if ( fldYn != null && "Yes".equals(fldYn)) {
						//필드인 경우 처리
						ElVoFieldInfo fieldInfo = getVoFieldInfo(encode, dtoField, iLevel, parentNum + "-" + currentNum, iOffset, bVoData, sbError);
						alList.add(fieldInfo);
						iOffset +=  dtoField.length();						
						String typeKind = dtoField.typeKind();
						if ( typeKind != null && "List".equals(typeKind) ) {
							//배열인 경우 처리
							if ( field.getGenericType() instanceof ParameterizedType ) {
								int iArrayCnt = 0;
								String subClassName = "";
								try {
									ParameterizedType pType = (ParameterizedType) field.getGenericType();
									Type tType = pType.getActualTypeArguments()[0];
									subClassName = tType.toString().substring(6);
									// Same lookup as at the top level, except the count field must
									// sit at this deeper level.
									ElVoFieldInfo cntFieldInfo = getFieldInfo(alList, iLevel, fieldInfo.getBaseValue());									
									iArrayCnt = getArrayCount(cntFieldInfo, bVoData);
								} catch ( Exception e ) {
									if ( sbError != null ) {
										sbError.append( "[ERROR] List Count").append(fieldInfo).append(e.toString());
									}
									AppLog.error( "[ERROR] List Count : " + fieldInfo, e);
								}
								for ( int i=0; i<iArrayCnt; i++) {
									// Element indexes append to the parent number, e.g. "2-3[1]"
									// is the second element of field 3 inside top-level field 2.
									int iTmpOffset = getFldDataInfo( encode, alList, iOffset, iLevel, parentNum + "-" + currentNum +"["+i+"]", subClassName, bVoData, sbError);
									iOffset = iTmpOffset;
								}
							}	
						} else if ( typeKind != null && "Vo".equals(typeKind) ) {
							//VO인 경우 처리
							String subClassName =field.getType().getName() ;
							int iTmpOffset = getFldDataInfo( encode, alList, iOffset, iLevel, parentNum + "-" + currentNum, subClassName, bVoData, sbError);
							iOffset = iTmpOffset;
						}
						currentNum++;
					}
				}
			}
        }
		return iOffset;
	}
	
	/**
	 * Copies every annotation attribute into a new ElVoFieldInfo and records level, number and
	 * offset. It then decodes length bytes from offSet with the given encoding, and a zero or
	 * negative length leaves fldValue unset. A slice past bMast or an unknown encoding is logged
	 * and appended to sbError. The entry is still returned, so the caller's offset still advances.
	 */
	private static ElVoFieldInfo getVoFieldInfo( String encode, ElDtoField dtoField, int iLevel, String currentNum, int offSet, byte[] bMast, StringBuilder sbError ) throws Exception {
		ElVoFieldInfo fieldInfo = new ElVoFieldInfo();
		fieldInfo.setLogicalName(dtoField.logicalName());
		fieldInfo.setPhysicalName(dtoField.physicalName());
		fieldInfo.setType(dtoField.type());
		fieldInfo.setTypeKind(dtoField.typeKind());
		fieldInfo.setFldYn(dtoField.fldYn());
		fieldInfo.setDelimeterYn(dtoField.delimeterYn());
		fieldInfo.setLength(dtoField.length());
		fieldInfo.setDotLen(dtoField.dotLen());
		fieldInfo.setBaseValue(dtoField.baseValue());
		fieldInfo.setDesc(dtoField.desc());
		fieldInfo.setCryptoGbn(dtoField.cryptoGbn());
		fieldInfo.setCryptoKind(dtoField.cryptoKind());
		fieldInfo.setLevel(iLevel);
		fieldInfo.setCurrentNum(currentNum);
		fieldInfo.setFldOffset(offSet);
		if ( dtoField.length() > 0 ) {
			try {
				byte[] bb = new byte[dtoField.length()];
				System.arraycopy(bMast, offSet, bb, 0, bb.length);
				fieldInfo.setFldValue(new String(bb, encode));
			} catch (Exception e ) {
				if ( sbError != null ) {
					sbError.append( "[ERROR Field Value]").append(fieldInfo).append(e.toString());
				}
				AppLog.error("[ERROR Field Value]" + fieldInfo,  e);						
			}
		}
		return fieldInfo;
	}
}
