/*
 * Turns any exception thrown during request handling into an error view whose model holds a
 * freshly built ElHeader carrying a result code and message. The code and message come from the
 * ElException itself, from an ElException nested inside a MyBatis persistence error, or from fixed
 * keys chosen by exception type, with a generic key when nothing usable is found. Tracing and
 * locale fields are then copied from the current request's header. Finally the per-request
 * invocation and listener contexts are cleared, whether or not building the header failed.
 */
package com.syvitec.elfw.exception;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.ControllerInvocationContext;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.core.ElMsgVO;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.log.ControllerListenerContext;
import com.syvitec.elfw.resolver.ArgumentResolverException;
import com.syvitec.elfw.util.CommUtil;
import com.syvitec.elfw.util.ControllerContextUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.ibatis.exceptions.PersistenceException;
import org.mybatis.spring.MyBatisSystemException;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.QueryTimeoutException;
import org.springframework.transaction.TransactionException;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;

public class ElExceptionResolver implements HandlerExceptionResolver {
    /**
     * Every response uses this view name; it stays null if setView is never called.
     */
    private String view = null;

    public void setView(String view) {
        this.view = view;
    }

	public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object obj,
            Exception exception) {
        ModelAndView mav = new ModelAndView(view);
        UserHeader userHeader = ControllerContextUtil.getUserHeader();

        // A new header is built rather than reusing the request's, so only the fields set below
        // reach the view.
        ElHeader elHeader = new ElHeader();
        String code = null;
        String msg = null;
        ElMsgVO elMsgVo = null;

        try {

            if (exception != null) {
                AppLog.error("------ [ElExceptionResolver-resolveException] -----" + exception + "::Url:"
                        + request.getRequestURI(), exception);
                
                if (exception instanceof ElException) {
                    // For an ElException, the wrapped cause decides whether this exception's own
                    // text is used.
                    Throwable tw = exception.getCause();

                    if (tw != null) {
                        // Only the exact chain MyBatisSystemException, then PersistenceException,
                        // then ElException yields a message. Any other shape leaves msg null, so
                        // the generic ERROR.SYS.002 fallback applies.
                        if (tw instanceof MyBatisSystemException) {
                            MyBatisSystemException me = (MyBatisSystemException) tw;
                            Throwable curTw = me.getCause();
                            if (curTw instanceof PersistenceException) {
                                PersistenceException pe = (PersistenceException) curTw;
                                Throwable elTw = pe.getCause();
                                if (elTw instanceof ElException) {
                                    ElException elExection = (ElException) elTw;
                                    msg = elExection.getMessage();
                                    code = elExection.getMessageKey();
                                    elMsgVo = elExection.getMessageVo();
                                }
                            }
                        }
                        else if (tw instanceof QueryTimeoutException) {
							// The timeout message may be null, which also ends in the
							// ERROR.SYS.002 fallback.
							code = "ERROR.SYS.018";
							msg = getQueryTimeoutMsg(code);
                        }
                        else {
                            // Any other cause is ignored, and the outer exception's own message,
                            // key and message object are used.
                            msg = exception.getMessage();
                            code = ((ElException) exception).getMessageKey();
                            elMsgVo = ((ElException) exception).getMessageVo();
                        }
                    }
                    else {
                        msg = exception.getMessage();
                        code = ((ElException) exception).getMessageKey();
                        elMsgVo = ((ElException) exception).getMessageVo();
                    }
                }
                // QueryTimeout Exception
				else if (exception instanceof QueryTimeoutException) {
					// This test must stay ahead of the DataAccessException branch, because
					// Spring's QueryTimeoutException is a DataAccessException and would otherwise
					// get ERROR.SYS.003.
					code = "ERROR.SYS.018";
					msg = getQueryTimeoutMsg(code);
				}
                // Data access and transaction exception
                else if (exception instanceof DataAccessException) {
                    // Data access and transaction failures share one code and expose no detail
                    // from the exception.
                    code = "ERROR.SYS.003";
                    msg = CommUtil.getMsgPropValue(code);
                }
                else if (exception instanceof TransactionException) {
                    code = "ERROR.SYS.003";
                    msg = CommUtil.getMsgPropValue(code);
                }
                else if (exception instanceof ArgumentResolverException) {
                    // Parameter binding exception
                    code = "ERROR.SYS.013";
                    msg = CommUtil.getMsgPropValue(code);
                }
            }

            // error message
            if (msg == null || msg.equals("")) {
                // Replaces any code chosen above whenever no text was found. For example, a query
                // timeout with no service timeout set ends as ERROR.SYS.002 rather than
                // ERROR.SYS.018.
                code = "ERROR.SYS.002";
                msg = CommUtil.getMsgPropValue(code);
            }

            // set ElHeader
            elHeader.setResSuc(false);
            elHeader.setResCode(code);
            elHeader.setResMsg(msg);
            elHeader.setResMsgVo(elMsgVo);
            elHeader.setReqUrl(request.getRequestURI());
            // These values are read from the request-scoped header and copied across.
            elHeader.setTraceId(ControllerContextUtil.getElHeader().getTraceId());
            elHeader.setServiceKey(ControllerContextUtil.getElHeader().getServiceKey());
            elHeader.setgTraceId(ControllerContextUtil.getElHeader().getgTraceId());

            elHeader.setLocale(ControllerContextUtil.getElHeader().getLocale());
            elHeader.setLanguage(ControllerContextUtil.getElHeader().getLanguage());

        }
        catch (Exception e) {
            // Any failure while building the header, including from the context lookups,
            // downgrades the response to ERROR.SYS.001. Fields already set on the header remain.
            AppLog.error("------ [ElExceptionResolver-resolveException-exception] -----" + e, e);
            elHeader.setResSuc(false);
            code = "ERROR.SYS.001";
            msg = CommUtil.getMsgPropValue(code);
        }
        finally {
            // 종료시 적용된 Bean 초기화
            ControllerInvocationContext.setCurrent(null);
            ControllerListenerContext.remove();
        }

        // Set again here so that the codes chosen in the catch branch also reach the header.
        elHeader.setResCode(code);
        elHeader.setResMsg(msg);

        mav.addObject("elHeader", elHeader);
        // The user header is exposed in error output only when configuration enables it.
        if (ElConfig.isErrorOutputUserHeader()) {
            mav.addObject("userHeader", userHeader);
        }
        return mav;
    }

	/**
	 * Builds the ERROR.SYS.018 text from three parameters: the service key, the configured timeout
	 * and the elapsed time since the request's start. Returns null when there is no header or the
	 * timeout is zero or less. For example, with start 1000, now 4500 and timeout 3000, the
	 * parameters are the key, "3000" and "3500".
	 */
	private String getQueryTimeoutMsg(String code) {
		String msg = null;
		if (ControllerContextUtil.getElHeader() != null) {
			long loSvcTimeOut = ControllerContextUtil.getElHeader().getSvcTimeOut();
			if (loSvcTimeOut > 0) {
				long loStartTime = ControllerContextUtil.getElHeader().getStartTime();
				long loCurTime = System.currentTimeMillis();
				msg = CommUtil.getMsgPropValue(code, new String[] { ControllerContextUtil.getElHeader().getServiceKey(),
						String.valueOf(loSvcTimeOut), String.valueOf(loCurTime - loStartTime) } );
			}
		}
		return msg;
	}
}
