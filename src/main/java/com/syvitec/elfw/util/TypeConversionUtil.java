package com.syvitec.elfw.util;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;

/**
 * 데이터 유형 변경 유틸리티 클래스
 *
 */
public class TypeConversionUtil {

  /**
   * 바이트(문자) 배열에서 처음과 끝 공백을 제거한 문자열을 반환<br>
   * ex) String temp = TypeConversionUtil.getTrimmedString(buf.array(), offset, size, encode);
   * 
   * @param buf 변환 대상이 되는 바이트(문자) 배열
   * @param offset 변환 대상이 되는 시작 위치
   * @param length 변환할 데이터 크기
   * @param encode 문자 인코딩 타입 (예:ASCII, SJIS, UTF-8, ISO8859-1)
   * @return 처음과 끝 공백을 제거한 문자열
   * @throws ElException
   */
  public static String getTrimmedString(byte[] buf, int offset, int length, String encode)
      throws ElException {
    // The copy covers exactly length bytes from offset, so the range must lie inside buf or
    // arraycopy throws. That exception is wrapped as ERROR.SYS.010 below.
    byte[] bb = new byte[length];
    try {
      System.arraycopy(buf, offset, bb, 0, length);

      // A null, empty or literal "null" encoding falls back to the platform default charset.
      // String.trim strips every char up to U+0020, which includes the NUL padding written by
      // strToBytes, so "AB\0\0" reads back as "AB".
      if ((encode == null) || "null".equalsIgnoreCase(encode) || "".equalsIgnoreCase(encode))
        return new String(bb).trim();
      else
        return new String(bb, encode).trim();

    } catch (Exception e) {
      // Any failure, including a bad offset, a bad length or an unknown charset name, is logged
      // and turned into ERROR.SYS.010.
      AppLog.error("ERROR TypeConversionUtil", e);
      throw new ElException("ERROR.SYS.010", e);

    }

  }

  /**
   * 바이트 배열을 복사하여 새로운 배열을 반환하는 함수
   * 
   * @param buf 변환 대상이 되는 바이트 배열
   * @param offset 변환 대상이 되는 시작 위치
   * @param length 변환할 데이터 크기
   * @return 복사된 바이트 배열
   */
  public static byte[] bytesToByte(byte[] buf, int offset, int length) {
    // No bounds handling and no wrapping: a bad offset or length surfaces directly as the
    // arraycopy exception.
    byte[] bb = new byte[length];
    System.arraycopy(buf, offset, bb, 0, length);

    return bb;

  }

  /**
   * 바이트(문자) 배열에서 처음과 끝 공백을 제거한 문자열을 반환<br>
   * ex) String temp = TypeConversionUtil.getTrimmedString(buf.array(), offset, size);
   * 
   * @param buf 변환 대상이 되는 바이트(문자) 배열
   * @param offset 변환 대상이 되는 시작 위치
   * @param length 변환할 데이터 크기
   * @return 처음과 끝 공백을 제거한 문자열
   * @throws ElException
   */
  public static String getTrimmedString(byte[] buf, int offset, int length) throws ElException {
    return getTrimmedString(buf, offset, length, ElConfig.getFldEncode());
  }

  /**
   * 바이트(문자) 배열을 정수 데이터로 변환<br>
   * ex) int amt = TypeConversionUtil.bytesToInt(buf.array(), offset, size, encode);
   * 
   * @param buf 변환 대상이 되는 바이트(문자) 배열
   * @param offset 변환 대상이 되는 시작 위치
   * @param length 변환할 데이터 크기
   * @param encode 문자 인코딩 타입 (예:ASCII, SJIS, UTF-8, ISO8859-1)
   * @return 정수 데이터
   * @throws ElException
   */
  public static int bytesToInt(byte[] buf, int offset, int length, String encode)
      throws ElException {
    // The field is trimmed twice, here and again in parseToInt, so space or NUL padding on either
    // side is accepted, e.g. "  123" parses to 123.
    String str = getTrimmedString(buf, offset, length, encode);
    return parseToInt(str);
  }

  /**
   * 바이트(문자) 배열을 정수 데이터로 변환<br>
   * ex) int amt = TypeConversionUtil.bytesToInt(buf.array(), offset, size);
   * 
   * @param buf 변환 대상이 되는 바이트(문자) 배열
   * @param offset 변환 대상이 되는 시작 위치
   * @param length 변환할 데이터 크기
   * @return 정수 데이터
   * @throws ElException
   */
  public static int bytesToInt(byte[] buf, int offset, int length) throws ElException {
    String str = getTrimmedString(buf, offset, length, ElConfig.getFldEncode());
    return parseToInt(str);
  }

  /**
   * 문자열을 정수로 변환
   * 
   * @param inputValue 변경할 문자열 데이터
   * @return 정수 데이터
   * @throws ElException
   */
  public static int parseToInt(String inputValue) throws ElException {

    // The 0 starts as the fallback result. If parsing fails and isTypeConvertNumNullIgnore() is
    // false, the method returns 0 instead of throwing, so a blank field reads as 0. When the flag
    // is true, ERROR.SYS.010 is raised instead.
    int value = 0;
    try {
      // Only NumberFormatException is handled. A value outside the int range, such as
      // "2147483648", also lands there and follows the same 0-or-throw rule.
      value = Integer.parseInt(inputValue.trim());

    } catch (NumberFormatException ne) {
      if (ElConfig.isTypeConvertNumNullIgnore() == true) {
        throw new ElException("ERROR.SYS.010", ne);

      }

    }

    return value;

  }

  /**
   * 바이트(문자) 배열을 long 데이터로 변환<br>
   * ex) long amt = TypeConversionUtil.bytesToLong(buf.array(), offset, size, encode);
   * 
   * @param buf 변환 대상이 되는 바이트(문자) 배열
   * @param offset 변환 대상이 되는 시작 위치
   * @param length 변환할 데이터 크기
   * @param encode 문자 인코딩 타입 (예:ASCII, SJIS, UTF-8, ISO8859-1)
   * @return 정수 데이터
   * @throws ElException
   */
  public static long bytesToLong(byte[] buf, int offset, int length, String encode)
      throws ElException {
    String str = getTrimmedString(buf, offset, length, encode);
    return parseToLong(str);
  }

  /**
   * 바이트(문자) 배열을 long 데이터로 변환<br>
   * ex) long amt = TypeConversionUtil.bytesToLong(buf.array(), offset, size);
   * 
   * @param buf 변환 대상이 되는 바이트(문자) 배열
   * @param offset 변환 대상이 되는 시작 위치
   * @param length 변환할 데이터 크기
   * @return 정수 데이터
   * @throws ElException
   */
  public static long bytesToLong(byte[] buf, int offset, int length) throws ElException {
    String str = getTrimmedString(buf, offset, length, ElConfig.getFldEncode());
    return parseToLong(str);
  }

  /**
   * 바이트(문자) 배열을 BigInteger 데이터로 변환<br>
   * ex) BigInteger amt = TypeConversionUtil.bytesToBigInteger(buf.array(), offset, size);
   * 
   * @param buf 변환 대상이 되는 바이트(문자) 배열
   * @param offset 변환 대상이 되는 시작 위치
   * @param length 변환할 데이터 크기
   * @return 정수 데이터
   * @throws ElException
   */
  public static BigInteger bytesToBigInteger(byte[] buf, int offset, int length)
      throws ElException {
    String str = getTrimmedString(buf, offset, length, ElConfig.getFldEncode());
    return parseToBigInteger(str);
  }

  /**
   * 바이트(문자) 배열을 BigInteger 데이터로 변환<br>
   * ex) BigInteger amt = TypeConversionUtil.bytesToBigInteger(buf.array(), offset, size, encode);
   * 
   * @param buf 변환 대상이 되는 바이트(문자) 배열
   * @param offset 변환 대상이 되는 시작 위치
   * @param length 변환할 데이터 크기
   * @param encode 문자 인코딩 타입 (예:ASCII, SJIS, UTF-8, ISO8859-1)
   * @return 정수 데이터
   * @throws ElException
   */
  public static BigInteger bytesToBigInteger(byte[] buf, int offset, int length, String encode)
      throws ElException {
    String str = getTrimmedString(buf, offset, length, encode);
    return parseToBigInteger(str);
  }

  /**
   * 문자열을 BigInteger 데이터로 변환
   * 
   * @param str 변경할 문자열 데이터
   * @return BigInteger 데이터
   */
  public static BigInteger parseToBigInteger(String str) {
    // There is no ElConfig fallback here: a blank or non-numeric string throws
    // NumberFormatException unwrapped.
    return new BigInteger(str);
  }

  /**
   * 바이트(문자) 배열을 실수 데이터로 변환<br>
   * ex) BigDecimal amt = TypeConversionUtil.bytesToBigDecimal(buf.array(), offset, size, encode);
   * 
   * @param buf 변환 대상이 되는 바이트(문자) 배열
   * @param offset 변환 대상이 되는 시작 위치
   * @param length 변환할 데이터 크기
   * @param encode 문자 인코딩 타입 (예:ASCII, SJIS, UTF-8, ISO8859-1)
   * @return 실수 데이터
   * @throws ElException 형식 변환 오류
   */
  public static BigDecimal bytesToBigDecimal(byte[] buf, int offset, int length, String encode)
      throws ElException {
    String str = getTrimmedString(buf, offset, length, encode);
    return parseToBigDecimal(str);
  }

  /**
   * 바이트(문자) 배열을 실수 데이터로 변환<br>
   * ex) BigDecimal amt = TypeConversionUtil.bytesToBigDecimal(buf.array(), offset, size);
   * 
   * @param buf 변환 대상이 되는 바이트(문자) 배열
   * @param offset 변환 대상이 되는 시작 위치
   * @param length 변환할 데이터 크기
   * @return 실수 데이터
   * @throws ElException 형식 변환 오류
   */
  public static BigDecimal bytesToBigDecimal(byte[] buf, int offset, int length)
      throws ElException {
    String str = getTrimmedString(buf, offset, length, ElConfig.getFldEncode());
    return parseToBigDecimal(str);
  }

  /**
   * 바이트(문자) 배열을 정수 데이터를 소숫점 단위로 이동하여 변환<br>
   * ex) BigDecimal amt = TypeConversionUtil.bytesToBigDecimalEmptyDot(buf.array(), offset, size,
   * dot, encode);
   * 
   * @param buf 변환 대상이 되는 바이트(문자) 배열
   * @param offset 변환 대상이 되는 시작 위치
   * @param length 변환할 데이터 크기
   * @param dot 소숫점 이동 자리
   * @param encode 문자 인코딩 타입 (예:ASCII, SJIS, UTF-8, ISO8859-1)
   * @return 실수 데이터
   * @throws ElException 형식 변환 오류
   */
  public static BigDecimal bytesToBigDecimalEmptyDot(byte[] buf, int offset, int length, int dot,
      String encode) throws ElException {
    String str = getTrimmedString(buf, offset, length, encode);
    // Unlike the int, long and double readers, a blank or non-numeric field is not mapped to 0.
    // The NumberFormatException propagates as is.
    BigDecimal bd = new BigDecimal(str);
    // The field carries digits only and dot fixes the implied scale: "12345" with dot 2 gives
    // 123.45, and with dot 0 it gives 12345.
    BigDecimal bdMove = bd.movePointLeft(dot);

    return bdMove;

  }

  /**
   * 바이트(문자) 배열을 정수 데이터를 소숫점 단위로 이동하여 변환<br>
   * ex) BigDecimal amt = TypeConversionUtil.bytesToBigDecimalEmptyDot(buf.array(), offset, size,
   * dot);
   * 
   * @param buf 변환 대상이 되는 바이트(문자) 배열
   * @param offset 변환 대상이 되는 시작 위치
   * @param length 변환할 데이터 크기
   * @param dot 소숫점 이동 자리
   * @return 실수 데이터
   * @throws ElException 형식 변환 오류
   */
  public static BigDecimal bytesToBigDecimalEmptyDot(byte[] buf, int offset, int length, int dot)
      throws ElException {
    String str = getTrimmedString(buf, offset, length, ElConfig.getFldEncode());
    BigDecimal bd = new BigDecimal(str);
    BigDecimal bdMove = bd.movePointLeft(dot);

    return bdMove;

  }

  /**
   * 문자열을 BigDecimal 데이터로 변환
   * 
   * @param str 변경할 문자열 데이터
   * @return 실수 데이터
   */
  public static BigDecimal parseToBigDecimal(String str) {
    // This has the same unwrapped NumberFormatException behaviour as parseToBigInteger.
    return new BigDecimal(str);
  }

  /**
   * 문자열을 Long 데이터로 변환
   * 
   * @param inputValue 변경할 문자열 데이터
   * @return long 데이터
   * @throws ElException
   */
  public static long parseToLong(String inputValue) throws ElException {
    // This follows the same fallback rule as parseToInt: 0 when the parse fails and the config
    // flag is false.
    long value = 0;
    try {
      value = Long.parseLong(inputValue.trim());

    } catch (NumberFormatException ne) {
      if (ElConfig.isTypeConvertNumNullIgnore() == true) {
        throw new ElException("ERROR.SYS.010", ne);

      }

    }

    return value;

  }

  /**
   * 바이트(문자) 배열을 실수 형으로 변환<br>
   * ex) double amt = TypeConversionUtil.bytesToDouble(buf.array(), offset, size, encode);
   * 
   * @param buf 변환 대상이 되는 바이트(문자) 배열
   * @param offset 변환 대상이 되는 시작 위치
   * @param length 변환할 데이터 크기
   * @param encode 문자 인코딩 타입 (예:ASCII, SJIS, UTF-8, ISO8859-1)
   * @return 실수 데이터
   * @throws ElException 형식 변환 오류
   */
  public static double bytesToDouble(byte[] buf, int offset, int length, String encode)
      throws ElException {
    String str = getTrimmedString(buf, offset, length, encode);
    return parseToDouble(str);
  }

  /**
   * 바이트(문자) 배열을 실수 형으로 변환<br>
   * ex) double amt = TypeConversionUtil.bytesToDouble(buf.array(), offset, size);
   * 
   * @param buf 변환 대상이 되는 바이트(문자) 배열
   * @param offset 변환 대상이 되는 시작 위치
   * @param length 변환할 데이터 크기
   * @return 실수 데이터
   * @throws ElException 형식 변환 오류
   */
  public static double bytesToDouble(byte[] buf, int offset, int length) throws ElException {
    String str = getTrimmedString(buf, offset, length, ElConfig.getFldEncode());
    return parseToDouble(str);

  }

  /**
   * 문자열을 double 데이터로 변환
   * 
   * @param inputValue 변경할 문자열 데이터
   * @return double 데이터
   * @throws ElException
   */
  public static double parseToDouble(String inputValue) throws ElException {
    // This follows the same fallback rule as parseToInt. Note that Double.parseDouble also accepts
    // forms like "1e3" and "NaN".
    double value = 0;
    try {
      value = Double.parseDouble(inputValue.trim());

    } catch (NumberFormatException ne) {
      if (ElConfig.isTypeConvertNumNullIgnore() == true) {
        throw new ElException("ERROR.SYS.010", ne);

      }

    }

    return value;

  }

  /**
   * 문자열을 byte 데이터로 변환
   * 
   * @param inputValue 변경할 문자열 데이터
   * @return byte 데이터
   * @throws ElException
   */
  public static byte parseToByte(String inputValue) throws ElException {
    // This follows the same fallback rule as parseToInt. Values outside -128..127 count as a parse
    // failure.
    byte value = 0;
    try {
      value = Byte.parseByte(inputValue.trim());

    } catch (NumberFormatException ne) {
      if (ElConfig.isTypeConvertNumNullIgnore() == true) {
        throw new ElException("ERROR.SYS.010", ne);

      }

    }

    return value;

  }

  /**
   * 문자열을 바이트 배열로 변환(남는 자리는 NULL로 채움)<br>
   * ex) byte[] buf = TypeConversionUtil.strToBytes(str, size, encode);
   * 
   * @param str 변환할 문자열
   * @param len 변환할 문자열 바이트 크기
   * @param encode 문자 인코딩 타입 (예:ASCII, SJIS, UTF-8, ISO8859-1)
   * @return 바이트 배열
   * @throws ElException 형식 변환 오류
   */
  public static byte[] strToBytes(String str, int len, String encode) throws ElException {
    // A non-positive length yields null rather than an empty array.
    if (len < 1)
      return null;

    byte[] bytes = new byte[len];

    // A null string becomes a field of all NUL bytes of the full length.
    if (str == null) {
      for (int i = 0; i < len; i++)
        bytes[i] = '\0';

      return bytes;
    }

    byte[] strBytes = null;
    try {
      if ((encode == null) || "null".equalsIgnoreCase(encode) || "".equalsIgnoreCase(encode))
        strBytes = str.getBytes();
      else
        strBytes = str.getBytes(encode);

    } catch (Exception e) {
      AppLog.error("ERROR TypeConversionUtil", e);
      throw new ElException("ERROR.SYS.010", e);
    }

    int strLen = strBytes.length;

    // The value is cut by bytes, not characters. With a multibyte encoding the last character can
    // be split, e.g. a 3-byte UTF-8 char cut at 2 bytes.
    if (strLen > len)
      strLen = len;

    System.arraycopy(strBytes, 0, bytes, 0, strLen);

    // The tail is NUL-filled, e.g. "AB" with len 5 gives 41 42 00 00 00.
    for (int i = strLen; i < len; i++)
      bytes[i] = '\0';

    return bytes;
  }

  /**
   * 길이만큼 SPACE로 채운 바이트 배열로 반환 ( 인코딩 타입은 설정값 사용)<br>
   * ex) byte[] buf = TypeConversionUtil.strToSpBytes(str, size);
   * 
   * @param str 변환할 문자열
   * @param len 변환할 문자열 바이트 크기
   * @return SPACE로 채운 바이트 배열
   * @throws ElException 형식 변환 오류
   */
  public static byte[] strToSpBytes(String str, int len) throws ElException {
    return strToSpBytes(str, len, ElConfig.getFldEncode());
  }

  /**
   * 길이만큼 SPACE로 채운 바이트 배열로 반환<br>
   * ex) byte[] buf = TypeConversionUtil.strToSpBytes(str, size, encode);
   * 
   * @param str 변환할 문자열
   * @param len 변환할 문자열 바이트 크기
   * @param encode 문자 인코딩 타입 (예:ASCII, SJIS, UTF-8, ISO8859-1)
   * @return SPACE로 채운 바이트 배열
   * @throws ElException 형식 변환 오류
   */
  public static byte[] strToSpBytes(String str, int len, String encode) throws ElException {
    // This mirrors strToBytes, but pads with spaces instead of NUL bytes.
    if (len < 1)
      return null;

    byte[] bytes = new byte[len];

    if (str == null) {
      for (int i = 0; i < len; i++)
        bytes[i] = ' ';

      return bytes;
    }

    byte[] strBytes = null;
    try {
      if ((encode == null) || "null".equalsIgnoreCase(encode) || "".equalsIgnoreCase(encode))
        strBytes = str.getBytes();
      else
        strBytes = str.getBytes(encode);

    } catch (Exception e) {
      AppLog.error("ERROR TypeConversionUtil", e);
      throw new ElException("ERROR.SYS.010", e);
    }

    int strLen = strBytes.length;

    if (strLen > len)
      strLen = len;

    System.arraycopy(strBytes, 0, bytes, 0, strLen);

    // "AB" with len 5 gives "AB   ". Reading the field back with getTrimmedString restores "AB".
    for (int i = strLen; i < len; i++)
      bytes[i] = ' ';

    return bytes;
  }

  /**
   * 문자열을 바이트 배열로 변환( 인코딩 타입은 설정값 사용)<br>
   * ex) byte[] buf = TypeConversionUtil.strToBytes(str, size, true);
   * 
   * @param str 변환할 문자열
   * @param len 변환할 문자열 바이트 크기
   * @param isEndByteNull 배열 마지막 바이트에 ( NULL 값 삽입여부 )
   * @return 바이트 배열
   * @throws ElException 형식 변환 오류
   */
  public static byte[] strToBytes(String str, int len, boolean isEndByteNull) throws ElException {
    byte[] bytes = strToBytes(str, len, ElConfig.getFldEncode());

    // The last byte is overwritten even when the text filled it, so at most len-1 bytes of the
    // text survive. For example, "ABCDE" with len 5 becomes "ABCD\0".
    if (isEndByteNull)
      bytes[len - 1] = '\0';

    return bytes;
  }

  /**
   * 문자열을 바이트 배열로 변환<br>
   * ex) byte[] buf = TypeConversionUtil.strToBytes(str, size, true, encode);
   * 
   * @param str 변환할 문자열
   * @param len 변환할 문자열 바이트 크기
   * @param isEndByteNull 배열 마지막 바이트에 ( NULL 값 삽입여부 )
   * @param encode 문자 인코딩 타입 (예:ASCII, SJIS, UTF-8, ISO8859-1)
   * @return 바이트 배열
   * @throws ElException 형식 변환 오류
   */
  public static byte[] strToBytes(String str, int len, boolean isEndByteNull, String encode)
      throws ElException {
    byte[] bytes = strToBytes(str, len, encode);

    // This follows the same rule as the other overload: the text keeps at most len-1 bytes.
    if (isEndByteNull)
      bytes[len - 1] = '\0';

    return bytes;
  }

  /**
   * 정수를 바이트 배열로 변환<br>
   * ex) byte[] buf = TypeConversionUtil.intToBytes(amt);
   * 
   * @param val 변환할 정수 값
   * @return 바이트 배열
   * @throws ElException 형식 변환 오류
   */
  public static byte[] intToBytes(int val) throws ElException {
    // The result is the raw binary form, not text. writeInt always emits 4 bytes, high byte first,
    // e.g. 258 gives 00 00 01 02.
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bout);
    try {
      out.writeInt(val);
    } catch (Exception e) {
      e.printStackTrace();
      throw new ElException("ERROR.SYS.010", e);

    } finally {
      try {
        if (out != null)
          out.close();

      } catch (IOException e) {
        e.printStackTrace();
        throw new ElException("ERROR.SYS.010", e);
      }
    }

    return bout.toByteArray();
  }

  /**
   * 정수를 바이트(문자) 배열로 변환(문자열 앞에 0을 붙임)<br>
   * ex) byte[] buf = TypeConversionUtil.intToBytes(amt, size);
   * 
   * @param val 변환할 정수 값
   * @param length 변환할 정수 바이트 크기
   * @return 정수를 바이트(문자) 배열로 변환(문자열 앞에 0을 붙임)
   * @throws ElException
   */
  public static byte[] intToBytes(int val, int length) throws ElException {
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bout);
    try {
      String val_str = String.valueOf(val);
      // The length check uses the unpadded decimal text including any sign. Because of this,
      // padding below can never make the result longer than length.
      if (val_str.length() > length) {
        throw new ElException("ERROR.SYS.029");
      }
      if (val < 0) {
        // The sign is removed before zero padding and restored in front afterwards, so zeros go
        // between the sign and the digits.
        val_str = val_str.substring(1);
      }
      int str_size = val_str.length();
      // The sign still counts toward the width. For example, -42 with length 5 gives "42", is
      // padded to "0042" and then becomes "-0042".
      if (val < 0)
        str_size++;

      for (int i = str_size; i < length; i++)
        val_str = "0" + val_str;

      if (val < 0)
        val_str = "-" + val_str;

      // getBytes uses the platform default charset, which is harmless here because digits and "-"
      // are ASCII.
      out.write(val_str.getBytes());
    } catch (ElException e) {
      AppLog.error("intToBytes error1", e);
      throw e;
    } catch (Exception e) {
      AppLog.error("intToBytes error2", e);
      throw new ElException("ERROR.SYS.010", e);
    } finally {
      try {
        if (out != null)
          out.close();
      } catch (IOException e) {
        e.printStackTrace();
        throw new ElException("ERROR.SYS.010", e);
      }
    }
    return bout.toByteArray();
  }

  /**
   * 정수를 바이트(문자) 배열로 변환(문자열 앞에 0을 붙임)<br>
   * ex) byte[] buf = TypeConversionUtil.longToBytes(amt, size);
   * 
   * @param val 변환할 정수 값
   * @param length 변환할 정수 바이트 크기
   * @return 정수를 바이트(문자) 배열로 변환(문자열 앞에 0을 붙임)
   * @throws ElException
   */
  public static byte[] longToBytes(long val, int length) throws ElException {
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bout);
    try {
      String val_str = String.valueOf(val);
      // This uses the same width rule as intToBytes, applied to long values.
      if (val_str.length() > length) {
        throw new ElException("ERROR.SYS.029");
      }
      if (val < 0L) {
        val_str = val_str.substring(1);
      }
      int str_size = val_str.length();
      if (val < 0L)
        str_size++;

      for (int i = str_size; i < length; i++)
        val_str = "0" + val_str;

      if (val < 0L)
        val_str = "-" + val_str;

      out.write(val_str.getBytes());

    } catch (ElException e) {
      AppLog.error("longToBytes error1", e);
      throw e;
    } catch (Exception e) {
      AppLog.error("longToBytes error2", e);
      throw new ElException("ERROR.SYS.010", e);

    } finally {
      try {
        if (out != null)
          out.close();

      } catch (IOException e) {
        e.printStackTrace();
        throw new ElException("ERROR.SYS.010", e);
      }
    }

    return bout.toByteArray();
  }

  /**
   * 실수를 바이트(문자) 배열로 변환(문자열 앞에 0을 붙임)<br>
   * ex) byte[] buf = TypeConversionUtil.doubleToBytes(amt, size, point);
   * 
   * @param val 변환할 실수 값
   * @param length 변환할 실수 바이트(문자) 배열 크기
   * @param point 소수점 자릿수
   * @return 실수를 바이트(문자) 배열로 변환(문자열 앞에 0을 붙임)
   * @throws ElException
   */
  public static byte[] doubleToBytes(double val, int length, int point) {

    StringBuilder sbFormat = new StringBuilder();
    // One position is reserved for the decimal point. With length 8 and point 2, the pattern is
    // "00000.00" and 12.5 formats as "00012.50".
    int numLength = length - point - 1;

    if (val < 0) {
      // A negative value gives up one integer digit to the sign: -12.5 uses "0000.00" and becomes
      // "-0012.50", still 8 chars.
      numLength--;
    }

    String sNum = getZeroPad(numLength);
    sbFormat.append(sNum);

    if (point > 0) {
      sbFormat.append(".");
      sbFormat.append(getZeroPad(point));
    } else {
      // With point 0, the integer pattern gets one more "0" to use up the reserved position. For
      // example, length 5 gives "00000" with no dot.
      sbFormat.append("0");
    }

    DecimalFormat df = new DecimalFormat(sbFormat.toString());
    // DecimalFormat rounds to point decimals with its default HALF_EVEN mode: 0.125 at 2 places
    // gives "0.12".
    String str = df.format(val);

    // A value whose integer part exceeds the pattern is not cut by DecimalFormat. It comes out
    // longer than length, so it is rejected here as ERROR.SYS.029.
    if (str.length() > length) {
      throw new ElException("ERROR.SYS.029");
    }

    return str.getBytes();
  }

  /**
   * 0을 지정한 갯수만큼 붙여서 문자열로 반환
   * 
   * @param iLength 붙일 0의 갯수
   * @return 0으로 채운 문자열
   */
  private static String getZeroPad(int iLength) {
    StringBuilder sb = new StringBuilder();

    // A zero or negative count returns an empty string.
    for (int i = 0; i < iLength; i++) {
      sb.append("0");
    }

    return sb.toString();
  }

  /**
   * BigInteger 데이터를 바이트(문자) 배열로 변환(문자열 앞에 0을 붙임)<br>
   * ex) byte[] buf = TypeConversionUtil.bigIntegerToBytes(amt, size);
   * 
   * @param val 변환할 BigInteger 값
   * @param length 변환할 BigInteger 바이트(문자) 배열 크기
   * @return BigInteger 데이터를 바이트(문자) 배열로 변환(문자열 앞에 0을 붙임)
   * @throws ElException
   */
  public static byte[] bigIntegerToBytes(BigInteger val, int length) {
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bout);
    try {
      // A null value is written as zero, e.g. "000" for length 3.
      if (val == null)
        val = BigInteger.ZERO;
      String val_str = String.valueOf(val);
      if (val.compareTo(BigInteger.ZERO) < 0) {
        val_str = val_str.substring(1);
      }
      int str_size = val_str.length();
      if (val.compareTo(BigInteger.ZERO) < 0)
        str_size++;

      for (int i = str_size; i < length; i++)
        val_str = "0" + val_str;

      if (val.compareTo(BigInteger.ZERO) < 0)
        val_str = "-" + val_str;

      // This check runs after padding. Padding only grows the text up to length, so it fires only
      // when the digits plus sign alone are too wide.
      if (val_str.length() > length) {
        throw new ElException("ERROR.SYS.029");
      }
      out.write(val_str.getBytes());

    } catch (ElException e) {
      AppLog.error("bigIntegerToBytes error1", e);
      throw e;
    } catch (Exception e) {
      AppLog.error("bigIntegerToBytes error2", e);
      throw new ElException("ERROR.SYS.010", e);

    } finally {
      try {
        if (out != null)
          out.close();

      } catch (IOException e) {
        e.printStackTrace();
        throw new ElException("ERROR.SYS.010", e);
      }
    }

    return bout.toByteArray();
  }

  /**
   * 실수를 소수점 없이 소수점 자리수만큼 이동하여 바이트 배열로 변환<br>
   * ex) byte[] buf = TypeConversionUtil.bigDecimalToBytesEmptyDot(amt, size, point);
   * 
   * @param val 변환할 실수 값
   * @param length 변환할 바이트 배열 크기
   * @param point 소수점 자리수
   * @return 소수점 없이 변환된 바이트 배열
   */
  public static byte[] bigDecimalToBytesEmptyDot(BigDecimal val, int length, int point) {
    if (val == null)
      val = BigDecimal.ZERO;

    StringBuilder sbFormat = new StringBuilder();
    // No position is reserved for a dot, since none is written: the value is scaled by 10^point
    // instead.
    int numLength = (point > 0) ? length - point : length - 1;

    // For example, 12.34 with point 2 becomes 1234, and length 7 then gives "0001234". A negative
    // value uses one fewer zero, so -12.34 gives "-001234".
    BigDecimal bdMove = val.movePointRight(point);
    String sNum = getZeroPad(numLength);

    if (val.compareTo(BigDecimal.ZERO) < 0) {
      sNum = getZeroPad(numLength - 1);
    }

    sbFormat.append(sNum);

    if (point > 0) {
      sbFormat.append(getZeroPad(point));
    } else {
      // With point 0 the extra "0" takes the position left free above, so the pattern is length
      // digits wide.
      sbFormat.append("0");
    }

    DecimalFormat df = new DecimalFormat(sbFormat.toString());
    // Digits beyond point are rounded by DecimalFormat with HALF_EVEN: 1.235 with point 2 gives
    // 124 (123.5 rounds to even).
    String str = df.format(bdMove);

    if (str.length() > length) {
      throw new ElException("ERROR.SYS.029");
    }

    return str.getBytes();
  }

  /**
   * 실수를 바이트 배열로 변환<br>
   * ex) byte[] buf = TypeConversionUtil.bigDecimalToBytes(amt, size, point);
   * 
   * @param val 변환할 실수 값
   * @param length 변환할 실수 바이트 배열 크기
   * @param point 소수점 자리수
   * @return 실수를 바이트 배열로 변환
   */
  public static byte[] bigDecimalToBytes(BigDecimal val, int length, int point) {

    if (val == null)
      val = BigDecimal.ZERO;

    StringBuilder sbFormat = new StringBuilder();
    // This uses the same layout as doubleToBytes. For example, 12.5 with length 8 and point 2
    // gives "00012.50", and -12.5 gives "-0012.50".
    int numLength = length - point - 1;

    String sNum = getZeroPad(numLength);

    if (val.compareTo(BigDecimal.ZERO) < 0) {
      sNum = getZeroPad(numLength - 1);
    }

    sbFormat.append(sNum);

    if (point > 0) {
      sbFormat.append(".");
      sbFormat.append(getZeroPad(point));
    } else {
      sbFormat.append("0");
    }

    DecimalFormat df = new DecimalFormat(sbFormat.toString());
    String str = df.format(val);

    if (str.length() > length) {
      throw new ElException("ERROR.SYS.029");
    }

    return str.getBytes();
  }

  /**
   * 바이트 배열을 새로운 바이트 배열로 변환<br>
   * ex) byte[] buf = TypeConversionUtil.bytesToBytes(sorceBuf, size);
   * 
   * @param srcBytes 변환 대상이 되는 바이트 배열
   * @param length 변환할 바이트 배열 크기
   * @return 바이트 배열
   */
  public static byte[] bytesToBytes(byte[] srcBytes, int length) {
    // The result always has exactly length bytes: a shorter source is zero-padded and a longer one
    // is cut.
    byte[] bb = new byte[length];

    // A null source yields length zero bytes.
    if (srcBytes == null)
      return bb;

    int iSrcLen = srcBytes.length;

    if (length > iSrcLen) {
      System.arraycopy(srcBytes, 0, bb, 0, iSrcLen);
    } else {
      System.arraycopy(srcBytes, 0, bb, 0, length);
    }

    return bb;
  }

  /**
   * 실수를 지정된 크기의 문자열로 변환 반환(문자열 앞에 0을 붙임)
   * 
   * @param val 변환할 실수 값
   * @param length 변환할 실수 바이트(문자) 배열 크기
   * @param point 소수점 자릿수
   * @return 실수를 지정된 크기의 문자열로 반환(문자열 앞에 0을 붙임)
   * @throws ElException
   */
  public static String doubleToString(double val, int length, int point) {
    StringBuilder sbFormat = new StringBuilder();
    int numLength = length - point - 1;

    if (val < 0) {
      numLength--;
    }

    String sNum = getZeroPad(numLength);

    // A length of 0 means no minimum width: "#" drops the forced leading zeros, so 3.5 with point
    // 2 gives "3.50".
    if (length == 0) {
      sNum = "#";
    }

    sbFormat.append(sNum);

    if (point > 0) {
      sbFormat.append(".");
      sbFormat.append(getZeroPad(point));
    } else {
      // With point 0 up to 15 fraction digits are shown and trailing zeros are dropped. For
      // example, 2.5 with length 3 gives "002.5", so the result may exceed length.
      sbFormat.append(".###############");
    }

    DecimalFormat df = new DecimalFormat(sbFormat.toString());
    // There is no width check here: an oversized value is returned longer than length rather than
    // rejected.
    String str = df.format(val);

    return str;
  }

  /**
   * 정수를 지정된 크기의 문자열로 변환 반환(문자열 앞에 0을 붙임)
   * 
   * @param val 변환할 정수 값
   * @param length 변환할 정수 바이트(문자) 배열 크기
   * @return 정수를 지정된 크기의 문자열로 반환(문자열 앞에 0을 붙임)
   * @throws ElException
   */
  public static String intToString(int val, int length) throws ElException {
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bout);
    try {
      String val_str = String.valueOf(val);

      if (val < 0) {
        val_str = val_str.substring(1);
      }

      int str_size = val_str.length();

      if (val < 0)
        str_size++;

      // Unlike intToBytes, there is no width check. A value wider than length is returned whole,
      // and length only sets a minimum.
      for (int i = str_size; i < length; i++)
        val_str = "0" + val_str;

      if (val < 0)
        val_str = "-" + val_str;

      out.write(val_str.getBytes());

    } catch (Exception e) {
      e.printStackTrace();
      throw new ElException("ERROR.SYS.010", e);

    } finally {
      try {
        if (out != null)
          out.close();

      } catch (IOException e) {
        e.printStackTrace();
        throw new ElException("ERROR.SYS.010", e);
      }
    }

    // toString decodes with the platform default charset, matching the getBytes call above.
    return bout.toString();
  }

  /**
   * 정수를 지정된 크기의 문자열로 변환 반환(문자열 앞에 0을 붙임)
   * 
   * @param val 변환할 정수 값
   * @param length 변환할 정수 바이트(문자) 배열 크기
   * @return 정수를 지정된 크기의 문자열로 반환(문자열 앞에 0을 붙임)
   * @throws ElException
   */
  public static String longToString(long val, int length) throws ElException {
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bout);
    try {
      String val_str = String.valueOf(val);

      if (val < 0) {
        val_str = val_str.substring(1);
      }

      int str_size = val_str.length();

      if (val < 0)
        str_size++;

      // This uses the same minimum-width padding as intToString, with no upper bound.
      for (int i = str_size; i < length; i++)
        val_str = "0" + val_str;

      if (val < 0)
        val_str = "-" + val_str;

      out.write(val_str.getBytes());

    } catch (Exception e) {
      e.printStackTrace();
      throw new ElException("ERROR.SYS.010", e);

    } finally {
      try {
        if (out != null)
          out.close();

      } catch (IOException e) {
        e.printStackTrace();
        throw new ElException("ERROR.SYS.010", e);
      }
    }

    return bout.toString();
  }

  /**
   * BigInteger 데이터를 문자열로 변환 반환(문자열 앞에 0을 붙임)
   * 
   * @param val 변환할 BigInteger 값
   * @param length 변환할 BigInteger 바이트(문자) 배열 크기
   * @return BigInteger 데이터를 지정된 크기의 문자열로 반환(문자열 앞에 0을 붙임)
   * @throws ElException
   */
  public static String bigIntegerToString(BigInteger val, int length) {
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bout);
    try {
      // A null value is formatted as zero.
      if (val == null)
        val = BigInteger.ZERO;
      String val_str = String.valueOf(val);

      if (val.compareTo(BigInteger.ZERO) < 0) {
        val_str = val_str.substring(1);
      }

      int str_size = val_str.length();

      if (val.compareTo(BigInteger.ZERO) < 0)
        str_size++;

      for (int i = str_size; i < length; i++)
        val_str = "0" + val_str;

      if (val.compareTo(BigInteger.ZERO) < 0)
        val_str = "-" + val_str;

      out.write(val_str.getBytes());

    } catch (Exception e) {
      e.printStackTrace();
      throw new ElException("ERROR.SYS.010", e);

    } finally {
      try {
        if (out != null)
          out.close();

      } catch (IOException e) {
        e.printStackTrace();
        throw new ElException("ERROR.SYS.010", e);
      }
    }

    return bout.toString();
  }

  /**
   * 실수를 문자열로 변환 반환(문자열 앞에 0을 붙임)
   * 
   * @param val 변환할 실수 값
   * @param length 변환할 실수 바이트(문자) 배열 크기
   * @param point 소수점 자릿수
   * @return 실수를 지정된 크기의 문자열로 반환(문자열 앞에 0을 붙임)
   */
  public static String bigDecimalToString(BigDecimal val, int length, int point) {

    if (val == null)
      val = BigDecimal.ZERO;

    StringBuilder sbFormat = new StringBuilder();
    int numLength = length - point - 1;

    String sNum = getZeroPad(numLength);

    if (length == 0) {
      sNum = "#";
    }

    // This check runs after the length 0 check, so for a negative value it replaces the "#"
    // pattern chosen above.
    if (val.compareTo(BigDecimal.ZERO) < 0) {
      sNum = getZeroPad(numLength - 1);
    }

    sbFormat.append(sNum);

    if (point > 0) {
      sbFormat.append(".");
      sbFormat.append(getZeroPad(point));
    } else {
      // With point 0 up to 40 fraction digits are kept, so the full precision of the BigDecimal is
      // usually shown.
      sbFormat.append(".########################################");
    }

    DecimalFormat df = new DecimalFormat(sbFormat.toString());
    String str = df.format(val);

    return str;
  }

  public static void main(String[] args) {

  }

}
