/*
 * Wraps a servlet request and reads its body into memory once, so later readers can consume it
 * again. The constructor creates a new ControllerInvocationContext holding those bytes and a
 * listener context, then makes that context current. ElHandlerInterceptorAdapter later reads the
 * bytes or the replayed stream. The body is buffered when the Proworks-Body header, or failing
 * that a configured cookie, is Y; when the always-body setting is on and the header is not exactly
 * N; or when the URL ends with the FLD suffix.
 */
package com.syvitec.elfw.intercept;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.ElConstants;
import com.syvitec.elfw.core.ControllerInvocationContext;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.log.ControllerListenerContext;
import com.syvitec.elfw.util.CommUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.io.IOUtils;

public class ElRereadableRequestWrapper extends HttpServletRequestWrapper {

	private final Charset encoding;
	private byte[] rawData;

	public ElRereadableRequestWrapper(HttpServletRequest request) throws IOException {
		super(request);

		ControllerInvocationContext context = new ControllerInvocationContext();
		ControllerListenerContext.create();

		String characterEncoding = request.getCharacterEncoding();
		// A missing or empty request encoding falls back to UTF-8 for getReader; an unknown
		// charset name makes Charset.forName throw from the constructor.
		if (characterEncoding == null || characterEncoding.length() < 1) {
			characterEncoding = StandardCharsets.UTF_8.name();
		}

		encoding = Charset.forName(characterEncoding);
		try {

			String bodyHeaderYn = request.getHeader("Proworks-Body");
			String bodyYn = bodyHeaderYn;

			if (bodyYn == null || "".equals(bodyYn)) {
				bodyYn = CommUtil.getRequestCookieValue(request, ElConfig.getHttpDataBodyYnCookieKey(), "N");
			}

			// Whether the body is received
			if (ElConfig.isHttpBodyAlways()) {
				// With the always-body setting on, only an explicit header value N suppresses
				// buffering; a cookie value of N is overridden.
				if (bodyHeaderYn == null || !"N".equals(bodyHeaderYn)) {
					bodyYn = "Y";
				}
			}

			if ("Y".equalsIgnoreCase( bodyYn ) || ( request.getRequestURI().endsWith("."+ElConstants.OUTPUT_FLD) ) ){
				InputStream inputStream = request.getInputStream();
				rawData = IOUtils.toByteArray(inputStream);
				context.setData(rawData);
			}
			ControllerInvocationContext.setCurrent(context);
		} catch (IOException e) {
			AppLog.error("ElRereadableRequestWrapper Error",e);
			throw e;
		}

	}

	@Override
	public ServletInputStream getInputStream() throws IOException {
		// Without buffered bytes the container's own stream is returned; otherwise each call gets
		// a new stream starting at the first buffered byte.
		if (rawData == null) {
			return super.getInputStream();
		}

		return new ServletInputStreamImpl(new ByteArrayInputStream(rawData));
	}

	private class ServletInputStreamImpl extends ServletInputStream {
		private InputStream is;

		public ServletInputStreamImpl(InputStream bis) {
			is = bis;
		}

		public int read() throws IOException {
			return is.read();
		}

		public int read(byte[] b) throws IOException {
			return is.read(b);
		}

		@Override
		public boolean isFinished() {

			return false;
		}

		@Override
		public boolean isReady() {

			return false;
		}

		@Override
		public void setReadListener(ReadListener readListener) {

		}
	}

	@Override
	public BufferedReader getReader() throws IOException {
		if (getInputStream() == null) {
			return null;
		}
		return new BufferedReader(new InputStreamReader(this.getInputStream(), encoding));

	}

	@Override
	public ServletRequest getRequest() {
		return super.getRequest();
	}

}
