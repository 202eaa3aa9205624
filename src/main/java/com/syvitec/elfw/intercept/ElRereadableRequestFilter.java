package com.syvitec.elfw.intercept;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Request filter of the web application (web.xml): hands each request on wrapped in
 * ElRereadableRequestWrapper, which buffers the body and creates the per-request context that
 * ElHandlerInterceptorAdapter and the argument resolver read.
 */
public class ElRereadableRequestFilter implements Filter {

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		// The cast assumes an HTTP request; any other ServletRequest throws ClassCastException.
		// Only the wrapper goes down the chain, so every later reader sees the buffered body.
		chain.doFilter(new ElRereadableRequestWrapper((HttpServletRequest) request), response);
	}
}
