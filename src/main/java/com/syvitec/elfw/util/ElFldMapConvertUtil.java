/*
 * Converts between a map of named values and a fixed-length byte record, in both directions, using
 * field layouts that ElSvcInfManager looks up by interface id. marshalFld and unMarshalFld first
 * resolve a service id to an interface id through ElSvcManager, then hand off to the InfId
 * variants, which walk the layout entries in list order. Each entry is one of three kinds: a plain
 * field written or read at its fixed length, a "Vo" that recurses into one nested layout, or a
 * "List" that recurses once per element. The writer advances implicitly through one shared
 * DataOutputStream, while the reader threads an explicit byte offset through every recursive call,
 * so layout order must match byte order exactly.
 */
package com.syvitec.elfw.util;

import com.syvitec.elfw.db.vo.ElSvcInfVo;
import com.syvitec.elfw.db.vo.ElSvcVo;
import com.syvitec.elfw.exception.UserException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.meta.ElSvcInfManager;
import com.syvitec.elfw.meta.ElSvcManager;
import com.syvitec.elfw.resolver.ElCommandMap;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Map;

/**
 * <pre>
 *  Util
 *  1. 패키지명 : com.syvitec.elfw.util
 *  2. 타입명   : ElFldMapConvertUtil.java
 * </pre>
 */

public class ElFldMapConvertUtil {

	/**
	 * <pre>
	 *  1. 메소드명: marshalFld
	 *  2. 설명    : 맵형식의 데이터를 고정길이형식으로 변환한다.
	 * </pre>
	 * 
	 * @param elCommandMap
	 * @param encode
	 * @param serviceId
	 * @return
	 * @throws UserException
	 */
	public static byte[] marshalFld(ElCommandMap elCommandMap, String encode, String serviceId) throws UserException {

		ElSvcVo elSvcVo = ElSvcManager.getInstance().getSvcInfo(serviceId);

		// An unknown service id stops here with ERROR.INF.022 before any output is built.
		if (elSvcVo == null) {
			throw new UserException("ERROR.INF.022");
		}

		// The layout used for writing is the one returned by getOutInfId; a null or empty value is
		// rejected inside marshalFldInfId.
		String inInfId = elSvcVo.getOutInfId();

		return marshalFldInfId(elCommandMap, encode, inInfId);

	}

	/**
	 * <pre>
	 *  1. 메소드명: marshalFldInfId
	 *  2. 설명    : 맵형식의 데이터를 고정길이형식으로 변환한다.
	 * </pre>
	 * 
	 * @param elCommandMap
	 * @param encode
	 * @param inInfId
	 * @return
	 * @throws UserException
	 */
	public static byte[] marshalFldInfId(ElCommandMap elCommandMap, String encode, String inInfId) throws UserException {
		// Fields are appended to this in-memory buffer through the DataOutputStream wrapper, and
		// its bytes become the result once every layout entry has been written.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(bout);
			if (inInfId == null || "".equals(inInfId)) {
				throw new UserException("ERROR.INF.022");
			}
			ArrayList<ElSvcInfVo> alSvcInfo = ElSvcInfManager.getInstance().getSvcInfList(inInfId);

			// ERROR.INF.023 carries the interface id as its argument, so an empty or unknown
			// layout fails instead of producing an empty record.
			if (alSvcInfo == null || alSvcInfo.size() == 0 ) {
				throw new UserException("ERROR.INF.023", new String[]{inInfId});
			}

			try {
				// Top-level entries are written in list order, and the whole list is passed along
				// so int fields can find the List entries that name them as their length field.
				for (ElSvcInfVo svcInfVo : alSvcInfo) {
					try {
						setMarshalFld(out, alSvcInfo, svcInfVo, elCommandMap, encode);
					} catch(Exception ee) {
						// Logs the failing entry together with the map value under its physical
						// name, then rethrows so the handlers below decide the final error.
						AppLog.error("setMarshalFld error1 -[" + svcInfVo.toString() + "] : [" + elCommandMap.get(svcInfVo.getPhyNm()) + "]", ee);
						throw ee;
					}
				}

			} catch (UserException e) {
				// UserException passes through unchanged, while any other failure, such as an I/O
				// or cast error, is logged and replaced by ERROR.INF.024.
				throw e;
			} catch (Exception e) {
				AppLog.error("unMarshalFld error - UnsupportedEncodingException ", e);
				throw new UserException("ERROR.INF.024");
			}
		} catch (Exception e) {
			// Every failure is logged a second time here and rethrown; by this point only
			// UserException or unchecked exceptions can arrive, so the declared throws clause
			// still holds.
			AppLog.error("marshalFld Error:[" + e.toString() + "]", e);
			throw e;
		} finally {
			// The two streams are closed in separate try blocks, so a failure closing one is
			// logged without skipping the other.
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ie) {
				AppLog.error("marshalFld out close Error", ie);
			}
			try {
				if (bout != null) {
					bout.close();
				}
			} catch (IOException ie) {
				AppLog.error("marshalFld bout close Error", ie);
			}

		}

		// Reading the buffer after close works because closing a ByteArrayOutputStream has no
		// effect on its contents.
		return bout.toByteArray();

	}

	/**
	 * <pre>
	 *  1. 메소드명: setMarshalFld
	 *  2. 설명    : 고정길이타입으로 저장하는 작업을 수행한다.
	 * </pre>
	 *
	 * @param out
	 * @param alSvcInfo
	 * @param svcInfVo
	 * @param elCommandMap
	 * @param encode
	 * @throws Exception
	 */
	private static void setMarshalFld(DataOutputStream out, ArrayList<ElSvcInfVo> alSvcInfo, ElSvcInfVo svcInfVo, ElCommandMap elCommandMap, String encode) throws Exception {
		// A List entry writes every element with a nested layout, and a Vo entry writes one nested
		// layout; otherwise only entries with isFldYn true emit bytes.
		if (svcInfVo.getTypeAttr() != null && "List".equals(svcInfVo.getTypeAttr())) {
			// 배열일경우
			String arrayLenFieldName = svcInfVo.getBaseVal();
			// A List entry must name its length field in BaseVal, or ERROR.INF.025 is thrown; the
			// int branch below relies on that name to emit the element count.
			if (arrayLenFieldName == null || "".equals(arrayLenFieldName)) {
				throw new UserException("ERROR.INF.025");
			}

			// 하위 리스트 정보를 조회한다.
			String subInfId = svcInfVo.getTypeNm();
			// For a List entry, TypeNm is the interface id of the element layout.
			ArrayList<ElSvcInfVo> alSubSvcInfo = ElSvcInfManager.getInstance().getSvcInfList(subInfId);

			if (alSubSvcInfo == null || alSubSvcInfo.size() == 0 ) {
				throw new UserException("ERROR.INF.023", new String[]{subInfId});
			}

			Object objSub = null;
			ElCommandMap subMap = null;
			// A missing list counts as zero elements: the loop condition skips it and nothing is
			// written for this entry.
			ArrayList alList = (ArrayList) elCommandMap.get(svcInfVo.getPhyNm());

			for (int i = 0; (alList != null) && i < alList.size(); i++) {
				objSub = alList.get(i);
				subMap = null;
				// A plain Map element is copied into a fresh ElCommandMap so the recursive call
				// reads it the same way; any other element type fails the cast and ends as
				// ERROR.INF.024.
				if (objSub instanceof ElCommandMap) {
					subMap = (ElCommandMap) objSub;
				} else {
					// 실제결과값이 ElCommandMap 이 아닌 경우 형변환 작업을 해준다.
					Map subHmTmp = (Map) alList.get(i); //Map 으로..
					subMap = new ElCommandMap();
					subMap.putAll(subHmTmp);
				}

				for (ElSvcInfVo subSvcInfVo : alSubSvcInfo) {
					try {
						// Each element writes the full element layout, so two elements of a 6-byte
						// layout add 12 bytes.
						setMarshalFld(out, alSubSvcInfo, subSvcInfVo, subMap, encode);
					} catch(Exception ee) {
						AppLog.error("setMarshalFld error2 -[" + svcInfVo.toString() + "] : [" + elCommandMap.get(svcInfVo.getPhyNm()) + "]", ee);
						throw ee;
					}
				}
			}
		} else if (svcInfVo.getTypeAttr() != null && "Vo".equals(svcInfVo.getTypeAttr())) {
				ElCommandMap subMap = null;
				Object objSub = elCommandMap.get(svcInfVo.getPhyNm());
				if(objSub instanceof ElCommandMap){
					subMap = (ElCommandMap)objSub;
				} else if (objSub != null) {
					// 실제결과값이 ElCommandMap 이 아닌 경우 형변환 작업을 해준다.
					Map subHmTmp = (Map) objSub; //Map 으로..
					subMap = new ElCommandMap();
					subMap.putAll(subHmTmp);
				}

				// A missing nested value becomes an empty map, so each sub-field is still written
				// with its default and the record keeps its fixed length.
				if(subMap == null){
					subMap = new ElCommandMap();
				}

				// 하위 리스트 정보를 조회한다.
				String subInfId = svcInfVo.getTypeNm();
				ArrayList<ElSvcInfVo> alSubSvcInfo = ElSvcInfManager.getInstance().getSvcInfList(subInfId);
				if (alSubSvcInfo == null || alSubSvcInfo.size() == 0 ) {
					throw new UserException("ERROR.INF.023", new String[]{subInfId});
				}

				for (ElSvcInfVo subSvcInfVo : alSubSvcInfo) {
					setMarshalFld(out, alSubSvcInfo, subSvcInfVo, subMap, encode);
				}
		} else if (svcInfVo.isFldYn()) {

			// Values are looked up by physical name, and the type name picks the encoding; a type
			// name matching none of the cases writes nothing.
			Object obj = elCommandMap.get(svcInfVo.getPhyNm());

			if (svcInfVo.getTypeNm() != null && "String".equals(svcInfVo.getTypeNm())) {
				// String 형의 경우
				String value = String.valueOf(obj);
				// String.valueOf(null) gives "null", so a missing value is replaced by an empty
				// string before it is encoded at FldLen bytes.
				if(obj == null) value = "";

				out.write(TypeConversionUtil.strToSpBytes(value, svcInfVo.getFldLen(), encode));

			} else if (svcInfVo.getTypeNm() != null && "int".equals(svcInfVo.getTypeNm())) {
				boolean bre = false;

				// 이 필드를 배열 길이로 참조하는 List 항목이 있으면 해당 List 의 크기를 기록한다.
				for (ElSvcInfVo curSvcInfoVo : alSvcInfo) {
					// An int field whose physical name is the BaseVal of a sibling List entry
					// writes that list's size instead of its own map value: a count field backing
					// a 3-element list writes 3, and a missing list writes 0.
					if (svcInfVo.getPhyNm().equals(curSvcInfoVo.getBaseVal()) && "List".equals(curSvcInfoVo.getTypeAttr())) {
						bre = true;
						ArrayList<ElCommandMap> alList = (ArrayList<ElCommandMap>) elCommandMap.get(curSvcInfoVo.getPhyNm());
						// arrayLen 처리
						out.write(TypeConversionUtil.intToBytes(alList == null ? 0 : alList.size(), svcInfVo.getFldLen()));
					}
				}

				// Otherwise the map value must be an Integer; any other boxed type fails the cast
				// and is reported as ERROR.INF.024.
				if (!bre) {
					int value = 0;
					if(obj != null){
						value = (Integer)obj;
					}
					// int 형의 경우
					out.write(TypeConversionUtil.intToBytes(value, svcInfVo.getFldLen()));
				}
			} else if (svcInfVo.getTypeNm() != null && "long".equals(svcInfVo.getTypeNm())) {
				// long 형의 경우
				long value = 0;
				// Missing long and double values default to zero, but a present value must already
				// be exactly that boxed type.
				if(obj != null){
					value = (Long)obj;
				}

				out.write(TypeConversionUtil.longToBytes(value, svcInfVo.getFldLen()));
			} else if (svcInfVo.getTypeNm() != null && "double".equals(svcInfVo.getTypeNm())) {
				// double 형의 경우
				double value = 0;
				if(obj != null){
					value = (Double)obj;
				}

				out.write(TypeConversionUtil.doubleToBytes(value, svcInfVo.getFldLen(), svcInfVo.getFldDot()));
			} else if (svcInfVo.getTypeNm() != null && "BigInteger".equals(svcInfVo.getTypeNm())) {
				// BigInteger 형의 경우
				BigInteger value = null;
				// For BigInteger, BigDecimal and byte[], a missing value is passed on as null,
				// leaving TypeConversionUtil to decide what those bytes contain.
				if(obj != null){
					value = (BigInteger)obj;
				}

				out.write(TypeConversionUtil.bigIntegerToBytes(value, svcInfVo.getFldLen()));
			} else if (svcInfVo.getTypeNm() != null && "BigDecimal".equals(svcInfVo.getTypeNm())) {
				// BigDecimal 형의 경우
				BigDecimal value = null;
				if(obj != null){
					value = (BigDecimal)obj;
				}
				out.write(TypeConversionUtil.bigDecimalToBytes(value, svcInfVo.getFldLen(), svcInfVo.getFldDot()));
			} else if (svcInfVo.getTypeNm() != null && "byte[]".equals(svcInfVo.getTypeNm())) {
				// byte[] 형의 경우
				byte[] value = null;
				if(obj != null){
					value = (byte[])obj;
				}
				out.write(TypeConversionUtil.bytesToBytes(value, svcInfVo.getFldLen()));
			}

		}

	}

	/**
	 * <pre>
	 *  1. 메소드명: unMarshalFld
	 *  2. 설명    : 고정길이형식의 데이터를 맵 형식으로 변환한다.
	 * </pre>
	 * 
	 * @param bizByte
	 * @param encode
	 * @param serviceId
	 * @return
	 * @throws UserException
	 */
	public static ElCommandMap unMarshalFld(byte[] bizByte, String encode, String serviceId) throws UserException {

		ElSvcVo elSvcVo = ElSvcManager.getInstance().getSvcInfo(serviceId);
		if (elSvcVo == null) {
			throw new UserException("ERROR.INF.022");
		}

		// Reading uses the service's input layout, the counterpart of the output layout used by
		// marshalFld.
		String inInfId = elSvcVo.getInInfId();
		if (inInfId == null || "".equals(inInfId)) {
			throw new UserException("ERROR.INF.022");
		}

		return unMarshalFldInfId(bizByte, encode, inInfId);
	}

	/**
	 * <pre>
	 *  1. 메소드명: unMarshalFldInfId
	 *  2. 설명    : 고정길이형식의 데이터를 맵 형식으로 변환한다.
	 * </pre>
	 * 
	 * @param bizByte
	 * @param encode
	 * @param inInfId
	 * @return
	 * @throws UserException
	 */
	public static ElCommandMap unMarshalFldInfId(byte[] bizByte, String encode, String inInfId) throws UserException {

		// The offset marks the next unread byte, and each top-level entry returns the position
		// just past the bytes it consumed.
		int offset = 0;
		ElCommandMap elCommandMap = new ElCommandMap();

		ArrayList<ElSvcInfVo> alSvcInfo = ElSvcInfManager.getInstance().getSvcInfList(inInfId);

		if (alSvcInfo == null || alSvcInfo.size() == 0 ) {
			throw new UserException("ERROR.INF.023", new String[]{inInfId});
		}

		try {
			for (ElSvcInfVo svcInfVo : alSvcInfo) {
				int reOffset = setElCommandMap(bizByte, offset, svcInfVo, elCommandMap, encode);
				offset = reOffset;
			}

		} catch (UserException e) {
			// As in marshalFldInfId, UserException passes through unchanged, and any other failure
			// from the conversions becomes ERROR.INF.024.
			throw e;
		} catch (Exception e) {
			AppLog.error("unMarshalFld error - UnsupportedEncodingException ", e);
			throw new UserException("ERROR.INF.024");
		}

		// Bytes left after the last entry are ignored, because the map holds only what the layout
		// describes.
		return elCommandMap;
	}

	/**
	 * <pre>
	 *  1. 메소드명: setElCommandMap
	 *  2. 설명    : 고정길이 데이터를 읽어 ElCommandMap 에 설정한다. TypeAttr 가 List 또는 Vo 일 경우 재귀구조로 처리한다.
	 * </pre>
	 *
	 * @param bizByte
	 * @param offset
	 * @param svcInfVo
	 * @param elCommandMap
	 * @param encode
	 * @return 다음 읽기 위치
	 * @throws Exception
	 */
	private static int setElCommandMap(byte[] bizByte, int offset, ElSvcInfVo svcInfVo, ElCommandMap elCommandMap, String encode) throws Exception {
		// Returns the offset just past this entry; an entry that is not a List, a Vo or a
		// recognised field type returns the input offset and consumes no bytes.
		int iOffset = offset;
		if (svcInfVo.getTypeAttr() != null && "List".equals(svcInfVo.getTypeAttr())) {
			// 배열일경우
			String arrayLenFieldName = svcInfVo.getBaseVal();
			if (arrayLenFieldName == null || "".equals(arrayLenFieldName)) {
				throw new UserException("ERROR.INF.025");
			}

			// 하위 리스트 정보를 조회한다.
			String subInfId = svcInfVo.getTypeNm();
			ArrayList<ElSvcInfVo> alSvcInfo = ElSvcInfManager.getInstance().getSvcInfList(subInfId);

			if (alSvcInfo == null || alSvcInfo.size() == 0 ) {
				throw new UserException("ERROR.INF.023", new String[]{subInfId});
			}

			// The element count is the value already decoded into this same map under the BaseVal
			// name, so the length field must come earlier in the layout than the List entry.
			Object objArrayLen = elCommandMap.get(arrayLenFieldName);

			int iArrayLen = 0;
			// An Integer count is used directly and a String count is parsed; a missing or
			// unparsable count is only logged, which leaves iArrayLen at 0 so the list consumes no
			// bytes.
			if (objArrayLen instanceof Integer) {
				iArrayLen = (Integer) elCommandMap.get(arrayLenFieldName);
			} else {
				try {
					iArrayLen = Integer.parseInt((String) objArrayLen);
				} catch(Exception ee) {
					AppLog.error("Array Length not Set !!!", ee);
				}
			}

			iOffset = offset;
			ArrayList<Map> alList = new ArrayList<Map>();
			// Elements are read back to back: with a count of 2 and a 5-byte element layout
			// starting at offset 14, the first element reads bytes 14 to 18, the second reads 19
			// to 23, and 24 is returned.
			for (int i = 0; i < iArrayLen; i++) {
				ElCommandMap subMap = new ElCommandMap();
				for (ElSvcInfVo subSvcInfVo : alSvcInfo) {
					iOffset = setElCommandMap(bizByte, iOffset, subSvcInfVo, subMap, encode);
				}
				// The list holds the plain maps from getMap rather than ElCommandMap objects, and
				// it is stored even when empty.
				alList.add(subMap.getMap());
			}

			elCommandMap.put(svcInfVo.getPhyNm(), alList);

		} else if (svcInfVo.getTypeAttr() != null && "Vo".equals(svcInfVo.getTypeAttr())) {
			// Vo 형식일 경우

			// Vo 는 하나이므로 하나만 생성한다.
			ElCommandMap subMap = new ElCommandMap();
			// 하위 리스트 정보를 조회한다.
			String subInfId = svcInfVo.getTypeNm();
			ArrayList<ElSvcInfVo> alSvcInfo = ElSvcInfManager.getInstance().getSvcInfList(subInfId);
			if (alSvcInfo == null || alSvcInfo.size() == 0 ) {
				throw new UserException("ERROR.INF.023", new String[]{subInfId});
			}

			// Vo 구조의 항목을 재귀호출로 실행한다.
			iOffset = offset;
			for (ElSvcInfVo subSvcInfVo : alSvcInfo) {
				// The nested layout continues from the current offset, and its end becomes this
				// entry's end.
				iOffset = setElCommandMap(bizByte, iOffset, subSvcInfVo, subMap, encode);
			}

			// Map 객체를 상위 맵에 삽입
			elCommandMap.put(svcInfVo.getPhyNm(), subMap.getMap());

		} else if (svcInfVo.isFldYn()) {

			if (svcInfVo.getTypeNm() != null && "String".equals(svcInfVo.getTypeNm())) {
				// String 형의 경우
				String value = TypeConversionUtil.getTrimmedString(bizByte, offset, svcInfVo.getFldLen(), encode);
				elCommandMap.put(svcInfVo.getPhyNm(), value);
				iOffset = offset + svcInfVo.getFldLen();
			} else if (svcInfVo.getTypeNm() != null && "int".equals(svcInfVo.getTypeNm())) {
				int value = TypeConversionUtil.bytesToInt(bizByte, offset, svcInfVo.getFldLen(), encode);
				// The int is stored boxed as an Integer, the type the List branch above accepts
				// directly as a count.
				elCommandMap.put(svcInfVo.getPhyNm(), value);
				iOffset = offset + svcInfVo.getFldLen();
			} else if (svcInfVo.getTypeNm() != null && "long".equals(svcInfVo.getTypeNm())) {
				// long 형의 경우
				long value = TypeConversionUtil.bytesToLong(bizByte, offset, svcInfVo.getFldLen(), encode);
				elCommandMap.put(svcInfVo.getPhyNm(), value);
				iOffset = offset + svcInfVo.getFldLen();
			} else if (svcInfVo.getTypeNm() != null && "double".equals(svcInfVo.getTypeNm())) {
				// double 형의 경우
				double value = TypeConversionUtil.bytesToDouble(bizByte, offset, svcInfVo.getFldLen(), encode);
				elCommandMap.put(svcInfVo.getPhyNm(), value);
				iOffset = offset + svcInfVo.getFldLen();
			} else if (svcInfVo.getTypeNm() != null && "BigInteger".equals(svcInfVo.getTypeNm())) {
				// BigInteger 형의 경우
				BigInteger value = TypeConversionUtil.bytesToBigInteger(bizByte, offset, svcInfVo.getFldLen(), encode);
				elCommandMap.put(svcInfVo.getPhyNm(), value);
				iOffset = offset + svcInfVo.getFldLen();
			} else if (svcInfVo.getTypeNm() != null && "BigDecimal".equals(svcInfVo.getTypeNm())) {
				// BigDecimal 형의 경우
				BigDecimal value = TypeConversionUtil.bytesToBigDecimal(bizByte, offset, svcInfVo.getFldLen(), encode);
				elCommandMap.put(svcInfVo.getPhyNm(), value);
				iOffset = offset + svcInfVo.getFldLen();
			} else if (svcInfVo.getTypeNm() != null && "byte[]".equals(svcInfVo.getTypeNm())) {
				// byte[] 형의 경우
				byte[] value = TypeConversionUtil.bytesToByte(bizByte, offset, svcInfVo.getFldLen());
				elCommandMap.put(svcInfVo.getPhyNm(), value);
				iOffset = offset + svcInfVo.getFldLen();
			}
		}
		return iOffset;
	}

}
