package com.syvitec.elfw.system;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * 가변 길이 바이트 버퍼 (not java.nio.ByteBuffer): bytes are appended and read back whole.
 */
public class ByteBuffer {

	private byte[] buf = new byte[1024];
	private int size = 0;

	/**
	 * buf 의 앞 len 바이트를 덧붙인다.
	 */
	public void append(byte[] data, int len) {
		if (size + len > buf.length) {
			// Growth at least doubles. For example, with size 1000, len 100 and capacity 1024, the
			// buffer grows to 2048.
			buf = Arrays.copyOf(buf, Math.max(buf.length * 2, size + len));
		}
		// data must hold at least len bytes.
		System.arraycopy(data, 0, buf, size, len);
		size += len;
	}

	/**
	 * 지금까지 쌓인 바이트 (copy).
	 */
	public byte[] getBytes() {
		return Arrays.copyOf(buf, size);
	}

	/**
	 * 쌓인 바이트를 encode 로 문자열로 만든다; an unknown encoding uses the platform charset.
	 */
	public String toString(String encode) {
		try {
			return new String(buf, 0, size, encode);
		} catch (UnsupportedEncodingException e) {
			return new String(buf, 0, size);
		}
	}
}
