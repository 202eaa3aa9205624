package com.syvitec.elfw.core;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.annotation.ElDto;
import com.syvitec.elfw.annotation.ElDtoField;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.util.TypeConversionUtil;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Base of every value object of the framework.
 * 
 * <pre>
 * - 페이지 정보(pageIndex, pageUnit, pageSize, totalRecordCount)와 세션토큰키를 가진다.
 * - 하위 VO 필드의 @ElDtoField 정의로 고정길이(FLD)/구분자 전문 변환을 수행한다.
 *   fldYn 이 Y(Yes)인 필드는 고정길이, delimeterYn 이 Y(Yes)인 필드는 구분자 전문 대상이며
 *   상위 클래스의 필드부터 선언 순서대로 처리한다.
 *   typeKind "Vo" 는 하위 VO, "List" 는 하위 VO 목록이고 List 의 건수는 baseValue 에 적힌
 *   앞선 필드(physicalName, 없으면 필드명) 값이다.
 * </pre>
 * 
 * The page and token members are accepted from JSON input but are not written to JSON output, and
 * the derived getters are ignored by JSON altogether, so a VO is rendered with its own fields only.
 */
@JsonIgnoreProperties(value = { "pageIndex", "pageUnit", "pageSize", "totalRecordCount", "sessionTokenKey" },
		allowSetters = true)
public class CommVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String TYPE_KIND_LIST = "List";
	private static final String TYPE_KIND_VO = "Vo";

	/**
	 * 현재 페이지 번호 (1부터 시작)
	 */
	private long pageIndex = 1;
	/**
	 * 한 화면에 보여줄 페이지 번호 수
	 */
	private int pageUnit = 10;
	/**
	 * 한 페이지의 레코드 수
	 */
	private long pageSize = 10;
	/**
	 * 전체 레코드 수
	 */
	private long totalRecordCount = 0;
	/**
	 * 중복 서브밋 방지용 세션토큰키 (SessionTokenKeyUtil)
	 */
	private String sessionTokenKey;

	public CommVO() {
		super();
	}

	public long getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(long pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageUnit() {
		return pageUnit;
	}

	public void setPageUnit(int pageUnit) {
		this.pageUnit = pageUnit;
	}

	public long getPageSize() {
		return pageSize;
	}

	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}

	public long getTotalRecordCount() {
		return totalRecordCount;
	}

	public void setTotalRecordCount(long totalRecordCount) {
		this.totalRecordCount = totalRecordCount;
	}

	/**
	 * 전체 페이지 수 : totalRecordCount 를 pageSize 로 나누어 올림한 값, pageSize 가 0 이하이면 0
	 */
	@JsonIgnore
	public long getTotalPageCount() {
		// Guards the division below; pageSize 0 or negative gives 0 pages instead of an
		// ArithmeticException.
		if (pageSize <= 0) {
			return 0;
		}
		// Ceiling division: 25 records with pageSize 10 gives (25 + 9) / 10 = 3; 0 records gives
		// 0.
		return (totalRecordCount + pageSize - 1) / pageSize;
	}

	public String getSessionTokenKey() {
		return sessionTokenKey;
	}

	public void setSessionTokenKey(String sessionTokenKey) {
		this.sessionTokenKey = sessionTokenKey;
	}

	/**
	 * 클래스명과 모든 필드 값 (필드명 순), e.g. SomeVo[message=hello kim,name=kim,pageIndex=1,...]
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}

	/**
	 * @return 클래스의 @ElDto FldYn 이 Y(Yes)이면 true
	 */
	@JsonIgnore
	public boolean isFixedLengthVo() {
		ElDto elDto = getClass().getAnnotation(ElDto.class);
		// isYes is null-safe and case-insensitive, so only "Y" or "Yes" in any case counts.
		return elDto != null && isYes(elDto.FldYn());
	}

	/**
	 * 고정길이 전문의 전체 길이. 하위 Vo 의 길이는 포함하고, 건수에 따라 달라지는 List 의 길이는 포함하지 않는다.
	 */
	@JsonIgnore
	public Integer getFixedTotalLength() {
		// Example: UserHeader gives 20 + 10 + 50 = 80.
		return Integer.valueOf(getFldLength(getClass()));
	}

	/**
	 * FLD_ENCODE 인코딩으로 고정길이 전문을 만든다.
	 */
	public byte[] marshalFld() {
		return marshalFld(ElConfig.getFldEncode());
	}

	/**
	 * 고정길이 전문을 만든다.
	 * @param encode 문자 인코딩 (null, "", "null" 이면 플랫폼 기본값)
	 */
	public byte[] marshalFld(String encode) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// ElException passes through with its own code; any other failure becomes
			// ERROR.SYS.010.
			writeFld(this, out, encode);
		} catch (ElException e) {
			throw e;
		} catch (Exception e) {
			throw new ElException("ERROR.SYS.010", e);
		}
		// Reached only when every field was written, so a failure never returns a partial record.
		return out.toByteArray();
	}

	/**
	 * FLD_ENCODE 인코딩으로 고정길이 전문을 읽어 필드에 설정한다.
	 */
	public void unMarshalFld(byte[] data) {
		unMarshalFld(data, ElConfig.getFldEncode());
	}

	/**
	 * 고정길이 전문을 읽어 필드에 설정한다.
	 * @param data 전문
	 * @param encode 문자 인코딩 (null, "", "null" 이면 플랫폼 기본값)
	 */
	public void unMarshalFld(byte[] data, String encode) {
		try {
			// Reads from offset 0; bytes past the last field are ignored because the returned
			// offset is dropped.
			readFld(this, data, 0, encode);
		} catch (ElException e) {
			throw e;
		} catch (Exception e) {
			throw new ElException("ERROR.SYS.010", e);
		}
	}

	/**
	 * FLD_ENCODE 인코딩으로 구분자 전문(한 줄)을 만든다.
	 */
	public String marshalDelimeter(String delimeter) {
		return marshalDelimeter(delimeter, ElConfig.getFldEncode());
	}

	/**
	 * 구분자 전문(한 줄)을 만든다. 인코딩은 byte[] 필드를 문자열로 바꿀 때 쓰인다.
	 */
	public String marshalDelimeter(String delimeter, String encode) {
		List<String> tokens = new ArrayList<String>();
		try {
			writeDelimeter(this, tokens, encode);
		} catch (ElException e) {
			throw e;
		} catch (Exception e) {
			throw new ElException("ERROR.SYS.010", e);
		}
		// An empty token list gives "", and a null value shows as an empty item between
		// delimiters.
		return String.join(delimeter, tokens);
	}

	/**
	 * FLD_ENCODE 인코딩으로 구분자 전문(한 줄)을 읽어 필드에 설정한다.
	 */
	public void unMarshalDelimeter(String line, String delimeter) {
		unMarshalDelimeter(line, delimeter, ElConfig.getFldEncode());
	}

	/**
	 * 구분자 전문(한 줄)을 읽어 필드에 설정한다. 없는 항목은 설정하지 않는다.
	 */
	public void unMarshalDelimeter(String line, String delimeter, String encode) {
		// Pattern.quote makes a delimiter such as "|" literal, and limit -1 keeps trailing empty
		// items, so "a,b,," gives four items and positions stay aligned.
		String[] tokens = line.split(Pattern.quote(delimeter), -1);
		try {
			readDelimeter(this, tokens, 0, encode);
		} catch (ElException e) {
			throw e;
		} catch (Exception e) {
			throw new ElException("ERROR.SYS.010", e);
		}
	}

	/**
	 * XML(XStream) 출력 전에 호출된다. XStream 은 getter 를 거치지 않고 필드를 읽으므로 String 필드에
	 * getter 결과(출력 암호화 등이 적용된 값)를 넣는다. 하위 VO 와 List 의 VO 도 처리한다.
	 */
	public void _xStreamEnc() {
		applyAccessors(this, true);
	}

	/**
	 * XML(XStream) 입력 후에 호출된다. XStream 은 setter 를 거치지 않고 필드에 쓰므로 String 필드 값을
	 * setter 로 다시 설정(입력 복호화 등 적용)한다. 하위 VO 와 List 의 VO 도 처리한다.
	 */
	public void _xStreamDec() {
		applyAccessors(this, false);
	}

	private static void applyAccessors(CommVO vo, boolean enc) {
		try {
			// Stops before CommVO, so the page members and sessionTokenKey are never passed
			// through accessors.
			for (Class<?> cls = vo.getClass(); cls != null && cls != CommVO.class; cls = cls.getSuperclass()) {
				for (Field field : cls.getDeclaredFields()) {
					// Final fields cannot be set back, and static ones belong to no instance.
					if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
						continue;
					}
					field.setAccessible(true);
					Object value = field.get(vo);
					// A null VO or null list is neither a CommVO nor a Collection, so it is
					// skipped.
					if (value instanceof CommVO) {
						applyAccessors((CommVO) value, enc);
					} else if (value instanceof Collection) {
						for (Object item : (Collection<?>) value) {
							if (item instanceof CommVO) {
								applyAccessors((CommVO) item, enc);
							}
						}
					} else if (field.getType() == String.class) {
						// Bean name from the field name: "userId" gives "getUserId" and
						// "setUserId".
						String prop = field.getName().substring(0, 1).toUpperCase() + field.getName().substring(1);
						if (enc) {
							// Looked up on the runtime class, so a subclass override of the getter
							// is the one used.
							Method getter = findMethod(vo.getClass(), "get" + prop);
							if (getter != null) {
								field.set(vo, getter.invoke(vo));
							}
						} else {
							Method setter = findMethod(vo.getClass(), "set" + prop, String.class);
							if (setter != null) {
								// The raw field value goes through the setter, which may change it
								// before storing.
								setter.invoke(vo, value);
							}
						}
					}
				}
			}
		} catch (ElException e) {
			throw e;
		} catch (Exception e) {
			throw new ElException("ERROR.SYS.010", e);
		}
	}

	private static Method findMethod(Class<?> cls, String name, Class<?>... paramTypes) {
		try {
			// getMethod finds only public methods, inherited ones included; without one the field
			// is left as is.
			return cls.getMethod(name, paramTypes);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	private static boolean isYes(String value) {
		return "Y".equalsIgnoreCase(value) || "Yes".equalsIgnoreCase(value);
	}

	/**
	 * @param fld true 면 fldYn, false 면 delimeterYn 이 Y(Yes)인 필드
	 * @return 상위 클래스 필드부터 선언 순서대로 나열한 @ElDtoField 필드
	 */
	private static List<Field> getDtoFields(Class<?> cls, boolean fld) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		// Inserting at 0 puts the topmost class first, so superclass fields come before subclass
		// fields.
		for (Class<?> c = cls; c != null && c != CommVO.class && c != Object.class; c = c.getSuperclass()) {
			classes.add(0, c);
		}
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c : classes) {
			for (Field field : c.getDeclaredFields()) {
				ElDtoField dtoField = field.getAnnotation(ElDtoField.class);
				// Static fields never take part, even when annotated.
				if (dtoField == null || Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				if (isYes(fld ? dtoField.fldYn() : dtoField.delimeterYn())) {
					field.setAccessible(true);
					list.add(field);
				}
			}
		}
		return list;
	}

	private static String getDtoName(Field field) {
		String physicalName = field.getAnnotation(ElDtoField.class).physicalName();
		// The returned name is the one a List's baseValue must match.
		return (physicalName == null || "".equals(physicalName)) ? field.getName() : physicalName;
	}

	/**
	 * List 필드의 건수 필드(baseValue)를 찾는다.
	 */
	private static Field getCountField(List<Field> fields, Field listField) {
		// Searches only fields of the same format (fld or delimiter) in the same VO; no match or
		// an empty baseValue gives ERROR.INF.025.
		String countName = listField.getAnnotation(ElDtoField.class).baseValue();
		if (countName == null || "".equals(countName)) {
			throw new ElException("ERROR.INF.025");
		}
		for (Field field : fields) {
			if (countName.equals(getDtoName(field))) {
				return field;
			}
		}
		throw new ElException("ERROR.INF.025");
	}

	/**
	 * 건수 필드이면 해당 List 의 크기, 아니면 null
	 */
	private static Integer getListSize(Object vo, List<Field> fields, Field field) throws Exception {
		for (Field listField : fields) {
			ElDtoField dtoField = listField.getAnnotation(ElDtoField.class);
			// A field is a count field when some List field's baseValue names it; a null list
			// counts 0.
			if (TYPE_KIND_LIST.equals(dtoField.typeKind()) && getDtoName(field).equals(dtoField.baseValue())) {
				List<?> list = (List<?>) listField.get(vo);
				return Integer.valueOf(list == null ? 0 : list.size());
			}
		}
		return null;
	}

	private static Object toCountValue(Class<?> type, int count) {
		if (type == String.class) {
			return String.valueOf(count);
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(count);
		}
		// Any other count field type gets an Integer.
		return Integer.valueOf(count);
	}

	// Number is truncated by intValue; null or blank gives 0; a non-numeric string throws
	// NumberFormatException, which callers wrap as ERROR.SYS.010.
	private static int toCount(Object value) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		} else if (value instanceof String && !"".equals(((String) value).trim())) {
			return Integer.parseInt(((String) value).trim());
		}
		return 0;
	}

	private static Class<?> getListItemClass(Field field) {
		// The List field must be declared with a concrete item type such as List<ItemVo>; a raw
		// List fails the cast.
		ParameterizedType pType = (ParameterizedType) field.getGenericType();
		return (Class<?>) pType.getActualTypeArguments()[0];
	}

	private static Object newInstance(Class<?> cls) throws Exception {
		// Item and sub-VO classes need a no-argument constructor.
		return cls.getDeclaredConstructor().newInstance();
	}

	private static int getFldLength(Class<?> cls) {
		int total = 0;
		for (Field field : getDtoFields(cls, true)) {
			ElDtoField dtoField = field.getAnnotation(ElDtoField.class);
			// Vo lengths are added recursively; List fields and lengths of 0 or less add nothing.
			if (TYPE_KIND_VO.equals(dtoField.typeKind())) {
				total += getFldLength(field.getType());
			} else if (!TYPE_KIND_LIST.equals(dtoField.typeKind()) && dtoField.length() > 0) {
				total += dtoField.length();
			}
		}
		return total;
	}

	private static void writeFld(Object vo, ByteArrayOutputStream out, String encode) throws Exception {
		List<Field> fields = getDtoFields(vo.getClass(), true);
		for (Field field : fields) {
			ElDtoField dtoField = field.getAnnotation(ElDtoField.class);
			Object value = field.get(vo);
			if (TYPE_KIND_LIST.equals(dtoField.typeKind())) {
				// A null list writes nothing, and its count field writes 0, so a reader reads no
				// items.
				if (value != null) {
					for (Object item : (List<?>) value) {
						writeFld(item, out, encode);
					}
				}
			} else if (TYPE_KIND_VO.equals(dtoField.typeKind())) {
				// 값이 없는 Vo 도 자리를 채우기 위해 빈 Vo 로 쓴다.
				writeFld(value != null ? value : newInstance(field.getType()), out, encode);
			} else if (dtoField.length() > 0) {
				// The count written comes from the list itself, so it always matches the number of
				// items written.
				Integer listSize = getListSize(vo, fields, field);
				if (listSize != null) {
					value = toCountValue(field.getType(), listSize.intValue());
				}
				out.write(toFldBytes(field.getType(), value, dtoField, encode));
			}
		}
	}

	private static int readFld(Object vo, byte[] data, int offset, String encode) throws Exception {
		List<Field> fields = getDtoFields(vo.getClass(), true);
		for (Field field : fields) {
			ElDtoField dtoField = field.getAnnotation(ElDtoField.class);
			if (TYPE_KIND_LIST.equals(dtoField.typeKind())) {
				// The count field must come before the List in field order, or it still holds its
				// default and yields 0 items.
				int count = toCount(getCountField(fields, field).get(vo));
				Class<?> itemClass = getListItemClass(field);
				List<Object> list = new ArrayList<Object>();
				for (int i = 0; i < count; i++) {
					Object item = newInstance(itemClass);
					offset = readFld(item, data, offset, encode);
					list.add(item);
				}
				// Replaces any previous value; a count of 0 sets an empty list, not null.
				field.set(vo, list);
			} else if (TYPE_KIND_VO.equals(dtoField.typeKind())) {
				Object sub = newInstance(field.getType());
				offset = readFld(sub, data, offset, encode);
				field.set(vo, sub);
			} else if (dtoField.length() > 0) {
				field.set(vo, fromFldBytes(field.getType(), data, offset, dtoField, encode));
				// Advances by the declared length regardless of what the converter used.
				offset += dtoField.length();
			}
		}
		return offset;
	}

	private static byte[] toFldBytes(Class<?> type, Object value, ElDtoField dtoField, String encode) {
		int len = dtoField.length();
		if (type == String.class) {
			return TypeConversionUtil.strToSpBytes((String) value, len, encode);
		} else if (type == int.class || type == Integer.class) {
			// A null wrapper is written as 0; long and double below do the same.
			return TypeConversionUtil.intToBytes(value == null ? 0 : ((Integer) value).intValue(), len);
		} else if (type == long.class || type == Long.class) {
			return TypeConversionUtil.longToBytes(value == null ? 0L : ((Long) value).longValue(), len);
		} else if (type == double.class || type == Double.class) {
			return TypeConversionUtil.doubleToBytes(value == null ? 0d : ((Double) value).doubleValue(), len, dtoField.dotLen());
		} else if (type == BigInteger.class) {
			return TypeConversionUtil.bigIntegerToBytes((BigInteger) value, len);
		} else if (type == BigDecimal.class) {
			return TypeConversionUtil.bigDecimalToBytes((BigDecimal) value, len, dtoField.dotLen());
		} else if (type == byte[].class) {
			return TypeConversionUtil.bytesToBytes((byte[]) value, len);
		}
		// Field types other than those above cannot be written.
		throw new ElException("ERROR.SYS.010");
	}

	private static Object fromFldBytes(Class<?> type, byte[] data, int offset, ElDtoField dtoField, String encode) {
		int len = dtoField.length();
		if (type == String.class) {
			return TypeConversionUtil.getTrimmedString(data, offset, len, encode);
		} else if (type == int.class || type == Integer.class) {
			return TypeConversionUtil.bytesToInt(data, offset, len, encode);
		} else if (type == long.class || type == Long.class) {
			return TypeConversionUtil.bytesToLong(data, offset, len, encode);
		} else if (type == double.class || type == Double.class) {
			return TypeConversionUtil.bytesToDouble(data, offset, len, encode);
		} else if (type == BigInteger.class) {
			return TypeConversionUtil.bytesToBigInteger(data, offset, len, encode);
		} else if (type == BigDecimal.class) {
			return TypeConversionUtil.bytesToBigDecimal(data, offset, len, encode);
		} else if (type == byte[].class) {
			return TypeConversionUtil.bytesToByte(data, offset, len);
		}
		throw new ElException("ERROR.SYS.010");
	}

	private static void writeDelimeter(Object vo, List<String> tokens, String encode) throws Exception {
		List<Field> fields = getDtoFields(vo.getClass(), false);
		for (Field field : fields) {
			ElDtoField dtoField = field.getAnnotation(ElDtoField.class);
			Object value = field.get(vo);
			if (TYPE_KIND_LIST.equals(dtoField.typeKind())) {
				if (value != null) {
					for (Object item : (List<?>) value) {
						writeDelimeter(item, tokens, encode);
					}
				}
			} else if (TYPE_KIND_VO.equals(dtoField.typeKind())) {
				writeDelimeter(value != null ? value : newInstance(field.getType()), tokens, encode);
			} else {
				Integer listSize = getListSize(vo, fields, field);
				if (listSize != null) {
					value = listSize;
				}
				tokens.add(toText(value, encode));
			}
		}
	}

	private static int readDelimeter(Object vo, String[] tokens, int index, String encode) throws Exception {
		List<Field> fields = getDtoFields(vo.getClass(), false);
		for (Field field : fields) {
			ElDtoField dtoField = field.getAnnotation(ElDtoField.class);
			if (TYPE_KIND_LIST.equals(dtoField.typeKind())) {
				int count = toCount(getCountField(fields, field).get(vo));
				Class<?> itemClass = getListItemClass(field);
				List<Object> list = new ArrayList<Object>();
				for (int i = 0; i < count; i++) {
					Object item = newInstance(itemClass);
					index = readDelimeter(item, tokens, index, encode);
					list.add(item);
				}
				field.set(vo, list);
			} else if (TYPE_KIND_VO.equals(dtoField.typeKind())) {
				Object sub = newInstance(field.getType());
				index = readDelimeter(sub, tokens, index, encode);
				field.set(vo, sub);
			} else {
				// Missing trailing items leave the field untouched, but the index still advances
				// so later fields keep their positions.
				if (index < tokens.length) {
					Object value = fromText(field.getType(), tokens[index], encode);
					// A null cannot be set on a primitive, so an empty numeric item leaves a
					// primitive unchanged while a wrapper becomes null.
					if (value != null || !field.getType().isPrimitive()) {
						field.set(vo, value);
					}
				}
				index++;
			}
		}
		return index;
	}

	private static boolean isDefaultEncode(String encode) {
		// null, "" or "null" in any case select the platform default charset.
		return encode == null || "".equals(encode) || "null".equalsIgnoreCase(encode);
	}

	private static String toText(Object value, String encode) throws Exception {
		if (value == null) {
			return "";
		} else if (value instanceof byte[]) {
			return isDefaultEncode(encode) ? new String((byte[]) value) : new String((byte[]) value, encode);
		} else if (value instanceof BigDecimal) {
			// toPlainString avoids exponent form, so 1E+3 is written as "1000".
			return ((BigDecimal) value).toPlainString();
		}
		return String.valueOf(value);
	}

	/**
	 * 문자열 항목을 필드 타입으로 바꾼다. 숫자 항목이 비어 있으면 null 이다.
	 */
	private static Object fromText(Class<?> type, String token, String encode) throws Exception {
		if (type == String.class) {
			// Strings are kept as given, spaces included; only numeric items are trimmed.
			return token;
		} else if (type == byte[].class) {
			return isDefaultEncode(encode) ? token.getBytes() : token.getBytes(encode);
		}
		String text = token.trim();
		if ("".equals(text)) {
			return null;
		}
		if (type == int.class || type == Integer.class) {
			return TypeConversionUtil.parseToInt(text);
		} else if (type == long.class || type == Long.class) {
			return TypeConversionUtil.parseToLong(text);
		} else if (type == double.class || type == Double.class) {
			return TypeConversionUtil.parseToDouble(text);
		} else if (type == BigInteger.class) {
			return TypeConversionUtil.parseToBigInteger(text);
		} else if (type == BigDecimal.class) {
			return TypeConversionUtil.parseToBigDecimal(text);
		}
		throw new ElException("ERROR.SYS.010");
	}
}
