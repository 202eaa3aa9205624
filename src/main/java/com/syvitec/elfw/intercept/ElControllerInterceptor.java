/*
 * Wraps Spring controller calls so that each one runs inside the framework's request lifecycle.
 * When no ControllerInvocationContext is current, the call only gets an optional configured handle
 * adapter around it. Otherwise invoke takes the service key from @ElService and runs registration,
 * thread-limit, timeout, auth and session checks. It then checks the output type, runs pre-handle
 * adapters, does validation and sets up the saga before it proceeds. After the call it moves
 * results and headers into the Spring Model, and its finally block handles deferred tasks, saga
 * post-processing, token refresh and post-handle adapters. The static SVC_THREAD_LOCK and
 * SVC_THREAD_COUNTED pair the thread-count increment in checkService with the decrement at the end
 * of invoke.
 */
package com.syvitec.elfw.intercept;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.ElConstants;
import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.adapter.AdapterException;
import com.syvitec.elfw.adapter.AdapterManager;
import com.syvitec.elfw.annotation.ElService;
import com.syvitec.elfw.annotation.ElValidator;
import com.syvitec.elfw.auth.AuthAdapter;
import com.syvitec.elfw.auth.ElAuth;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ControllerInvocationContext;
import com.syvitec.elfw.core.CoreHeader;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.core.ElUsedDefaultLoad;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.ctc.ElCenterCutInterceptorProcess;
import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IElDaoFactory;
import com.syvitec.elfw.db.dao.IElDefDao;
import com.syvitec.elfw.db.vo.ElDefVo;
import com.syvitec.elfw.db.vo.ElSvcCtrVo;
import com.syvitec.elfw.db.vo.ElSvcVo;
import com.syvitec.elfw.def.ElDeferredListener;
import com.syvitec.elfw.def.ElDeferredServiceTask;
import com.syvitec.elfw.def.ElDeferredStatus;
import com.syvitec.elfw.def.ElDeferredThreadPoolExecutor;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.exception.UserException;
import com.syvitec.elfw.intercept.service.ElOpenApiHandleAdapter;
import com.syvitec.elfw.intercept.service.ElServiceHandleAdapter;
import com.syvitec.elfw.intercept.service.ElServiceUserControlAdapter;
import com.syvitec.elfw.intercept.service.ElServiceUserControlInfo;
import com.syvitec.elfw.intercept.service.ElServiceUserControlManager;
import com.syvitec.elfw.intercept.service.ElSystemHandleAdapter;
import com.syvitec.elfw.intercept.validator.ElBeanValidator;
import com.syvitec.elfw.intercept.validator.ElValidatorFactory;
import com.syvitec.elfw.intercept.validator.ValidatorException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.log.ControllerListenerContext;
import com.syvitec.elfw.log.img.ElAbstractDBImageLogger;
import com.syvitec.elfw.meta.ElSvcCtrManager;
import com.syvitec.elfw.meta.ElSvcManager;
import com.syvitec.elfw.resolver.DefaultXmlAgumentResolverAdapter;
import com.syvitec.elfw.resolver.ElCommandMap;
import com.syvitec.elfw.saga.ElSagaConfig;
import com.syvitec.elfw.saga.ElSagaInterceptorProcess;
import com.syvitec.elfw.saga.ElSagaServiceInfo;
import com.syvitec.elfw.saga.ElSagaUtil;
import com.syvitec.elfw.util.CommUtil;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.DateUtil;
import com.syvitec.elfw.util.ElBeanUtils;
import com.syvitec.elfw.util.ElJwtUtil;
import com.syvitec.elfw.util.ElMsgUtil;

import io.jsonwebtoken.Claims;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.beanutils.NestedNullException;
import org.apache.logging.log4j.Level;
import org.springframework.context.MessageSource;
import org.springframework.ui.ExtendedModelMap;
import org.springframework.ui.Model;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * Controller 전처리를 담당하는 Aspect Class
 * 
 * 
 * @see org.aopalliance.intercept.MethodInterceptor
 */
public class ElControllerInterceptor implements MethodInterceptor {

	public static final String VALIDATOR_NAME = "name";
	public static final String VALIDATOR_ERR_URL = "errUrl";
	public static final String VALIDATOR_COMMAND_NAME = "commandName";
	public static final String VALIDATOR_ERR_CONTINUE = "errContinue";

	public static final String SERVICE_KEY = "key";
	public static final String RESTORE_SERVICE_KEY = "restoreKey";
	public static final String SERVICE_AUTH_CHECK = "authCheck";
	public static final String SERVICE_SESSION_CHECK = "sessionCheck";

	/**
	 * Request attribute that invoke sets to true after proceed when the controller returned a
	 * CommVO or an ElCommandMap, and to false for any other result.
	 */
	public static final String IS_RETURN_VO_TYPE = "IS_RETURN_VO_TYPE";

	/**
	 * Guards the per-service thread count kept in the service control objects.
	 */
	private static final Object SVC_THREAD_LOCK = new Object();

	/**
	 * Marks that checkService counted a thread slot for the current call on this thread.
	 */
	private static final ThreadLocal<Boolean> SVC_THREAD_COUNTED = new ThreadLocal<Boolean>();

	/**
	 * the Bean Validator.
	 */
	protected ElBeanValidator beanValidator;

	/**
	 * the Message Source.
	 */
	protected MessageSource messageSource;

	/**
	 * the Validator Factory.
	 */
	protected ElValidatorFactory validatorFactory;

	/**
	 * the Bean Validator setter Method
	 */
	public void setBeanValidator(ElBeanValidator beanValidator) {
		this.beanValidator = beanValidator;
	}

	/**
	 * the Message Source setter Method
	 */
	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = messageSource;
	}

	/**
	 * the Validator Factory setter Method
	 */
	public void setValidatorFactory(ElValidatorFactory validatorFactory) {
		this.validatorFactory = validatorFactory;
	}

	/**
	 * Invoke a method.
	 * 
	 * @param methodInvocation The Method Invocation object
	 * @return The instance of return Object
	 * @throws Throwable The Exception or Error
	 * @see org.aopalliance.intercept.MethodInvocation#proceed()
	 */
	@SuppressWarnings("unchecked")
	public Object invoke(MethodInvocation methodInvocation) throws Throwable {
		Method method = methodInvocation.getMethod();
		Object[] args = methodInvocation.getArguments();
		Object target = methodInvocation.getThis();

		// A method annotated with @InitBinder never runs: invoke returns null before proceed and
		// before every framework check.
		Object objInitBinder = method.getAnnotation(InitBinder.class);
		if (objInitBinder != null) {
			if (objInitBinder instanceof InitBinder) {
				return null;
			}
		}

		// Each call fetches these three collaborators again from the bean registry by their
		// configured names, so values given through the setters are replaced before they are used.
		this.beanValidator = (ElBeanValidator) ElBeanUtils.getBean(ElConfig.getElBeanValidatorBeanName());
		this.validatorFactory = (ElValidatorFactory) ElBeanUtils
				.getBean(ElConfig.getElValidatorFactoryBeanName());
		this.messageSource = (MessageSource) ElBeanUtils.getBean(ElConfig.getElMessageSourceBeanName());

		// With no current invocation context the call is outside the framework request flow. Only
		// the configured interception adapter wraps it, if one exists, and its postHandle sits in
		// finally so it runs even when proceed throws.
		if (ControllerInvocationContext.getCurrent() == null) {
			Adapter adapter = AdapterManager.getInstance()
					.getAdapter(ElConfig.getControllerInterceptorHandleClassName(), null);
			ElControllerInterceptionHandleAdapter controllerInterceptionHandleAdapter = null;
			if (adapter != null) {
				controllerInterceptionHandleAdapter = (ElControllerInterceptionHandleAdapter) adapter;
				controllerInterceptionHandleAdapter.preHandle(methodInvocation);
			}
			try {
				Object obj = methodInvocation.proceed();
				return obj;
			} catch (Exception e) {
				throw e;
			} finally {
				if (controllerInterceptionHandleAdapter != null) {
					controllerInterceptionHandleAdapter.postHandle(methodInvocation);
				}
			}
		}

		// From here on the framework path applies. The header's in/out encoding flag starts false,
		// is set true only while XML input is decoded, and is set again after proceed according to
		// the output suffix.
		ElHeader elHeader = ControllerContextUtil.getElHeader();
		String reqUrl = elHeader.getReqUrl();
		elHeader.setInOutDataEnc(false);
		AppLog.debug("- Controller Start [" + target.getClass().getName() + " - " + method.getName()
				+ "] : args len [" + args.length + "]");

		Object o = null;
		ArrayList<CommVO> inputVOList = new ArrayList<CommVO>();

		// Collects every CommVO argument in order and keeps the last Model argument. When the URL
		// ends with the XML suffix and the default XML resolver is configured, each VO is decoded
		// with the encoding flag true only for the duration of _xStreamDec.
		if (args != null && args.length > 0) {
			for (Object obj : args) {
				if (obj instanceof CommVO) {
					CommVO cVo = (CommVO) obj;
					if (reqUrl != null && reqUrl.endsWith(ElConstants.OUTPUT_XML)) {
						String xmlResolverClsName = ElConfig.getInputXmlResolverAdapterClassName();
						if (xmlResolverClsName != null && DefaultXmlAgumentResolverAdapter.class.getName()
								.equals(xmlResolverClsName)) {
							ControllerContextUtil.getElHeader().setInOutDataEnc(true);
							cVo._xStreamDec();
							ControllerContextUtil.getElHeader().setInOutDataEnc(false);
						}
					}

					inputVOList.add(cVo);
				} else if (obj instanceof Model) {
					o = (Model) obj;
				}
			}
		}

		Object returnObj = null;
		ElOpenApiHandleAdapter elOpenApiHandleAdapter = null;

		HttpServletRequest request = null;
		// currentRequestAttributes throws IllegalStateException when no request is bound to the
		// thread, so this path needs an active web request.
		ServletRequestAttributes servletRequestAttribute = (ServletRequestAttributes) RequestContextHolder
				.currentRequestAttributes();
		request = servletRequestAttribute.getRequest();

		ElSagaInterceptorProcess sagaInterceptorProcess = null;

		// Saga Start
		if (ElSagaConfig.isSagaTranUsed()) {
			sagaInterceptorProcess = new ElSagaInterceptorProcess();
		}

		try {
			// getServiceKey also stores the key on the ElHeader; serviceControl and the handle
			// adapters read it back from the header rather than from this local.
			String serviceKey = getServiceKey(target.getClass(), method);

			// 서비스 등록 체크, 권한/로그인 체크
			checkService(serviceKey);

			// For services flagged for open API use, the first input VO goes to preBizHandle; a
			// call with no CommVO argument fails with an ElException instead.
			elOpenApiHandleAdapter = getOpenApiHandleAdapter(serviceKey);
			if (elOpenApiHandleAdapter != null) {
				HttpServletRequest req = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes())
						.getRequest();
				if (inputVOList != null && inputVOList.size() > 0) {
					elOpenApiHandleAdapter.preBizHandle(req, inputVOList.get(0));
				} else {
					throw new ElException("ERRPR.API.001");
				}
			}

			// service output check
			if (!checkOutputService(method, serviceKey)) {
				throw new ElException("ERROR.SYS.004");
			}

			// set logLevel, set service Control, Svc Pre Handle Adapter
			ElSvcCtrVo ctrVo = (ElSvcCtrVo) ElSvcCtrManager.getInstance().getSvcCtrVo(serviceKey);
			setServiceLevel(ctrVo);

			serviceControl(ControllerContextUtil.getElHeader().getServiceKey());
			servicePreHandle(ControllerContextUtil.getElHeader(), ControllerContextUtil.getUserHeader(),
					args);

			// Validator Before Measure
			String validatorYn = ElConfig.getControllerValidatorUserYn();
			ControllerContextUtil.getElHeader().setValidateSuc(true);
			if ("Y".equals(validatorYn)) {
				String errUrl = null;
				boolean bModelNull = false;
				if (o == null) {
					bModelNull = true;
				}
				for (CommVO inputVO : inputVOList) {
					if (errUrl == null) {
						errUrl = checkValidator(target, method, inputVO, (Model) o, methodInvocation);
					} else {
						checkValidator(target, method, inputVO, (Model) o, methodInvocation);
					}
				}
				// On a validation failure the controller is not proceeded here. In VO-return mode
				// with no Model argument the result is null; otherwise it is the error view path.
				// The finally block still runs for either return.
				if (errUrl != null) {
					if (ElConfig.isServiceReturnVoUsed() && bModelNull) {
						return null;
					}
					return errUrl;
				}
			}

			// Saga Start
			if (ElSagaConfig.isSagaTranUsed()) {
				ElSagaServiceInfo sagaInfo = elHeader.getSagaInfo();
				if (sagaInfo != null) {
					CommVO inputVo = null;
					if (inputVOList != null && inputVOList.size() > 0) {
						inputVo = inputVOList.get(0);
					}
					sagaInterceptorProcess.preSagaProcess(elHeader, inputVo);
				} else {
					if (inputVOList != null && inputVOList.size() > 0) {
						CommVO inputVo = inputVOList.get(0);
						String inData = ElSagaUtil.getSagaInDataJson(inputVo);
						ElSagaServiceInfo info = new ElSagaServiceInfo();
						info.setInData(inData);
						elHeader.setSagaInfo(info);
					}
				}
			}

			final HttpServletResponse response = servletRequestAttribute.getResponse();

			// SessionToken start
			if (request.getRequestURI().endsWith(".do") && ElConfig.isTokenSessionUse()) {
				// 서비스 수행 전 사용자 헤더 session token encode
				UserHeader userHeader = ControllerContextUtil.getUserHeader();

				userHeader.setTokenSession("");

				final Map map = new HashMap();

				final ObjectMapper mapper = (ObjectMapper) ElBeanUtils.getBean("jsonMapper");
				mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

				final String userHeaderJson = mapper.writeValueAsString(userHeader);
				map.put("EL_TOKEN_SESSION_STRING_KEY", userHeaderJson);

				final String jtwStr = ElJwtUtil.createTokenEncrypt(ElConfig.getTokenSessionKey(),
						ElConfig.getTokenSessionExpiredSecond(), map, true);
				userHeader.setTokenSession(jtwStr);
				AppLog.debug("session token userHeader :::::: " + userHeader);
				response.setHeader("Proworks-tKey", jtwStr);
			}
			// end

			// Svc Class Execute
			returnObj = methodInvocation.proceed();
			ControllerContextUtil.getElHeader().setResSuc(true);

			if ((returnObj != null && returnObj instanceof CommVO) || returnObj instanceof ElCommandMap) {
				request.setAttribute(IS_RETURN_VO_TYPE, true);
			} else {
				request.setAttribute(IS_RETURN_VO_TYPE, false);
			}

			// After the call the encoding flag is true for every output except the FLD suffix.
			if (reqUrl != null && reqUrl.endsWith(ElConstants.OUTPUT_FLD)) {
				elHeader.setInOutDataEnc(false);
			} else {
				elHeader.setInOutDataEnc(true);
			}

			// When the controller took no Model argument, VO-return mode borrows the CoreHeader's
			// model. Failing that, a new ExtendedModelMap is used when
			// EL_CTRL_NO_PARAM_NORMAL_DATA_YN is Y.
			if (o == null) {
				if (ElConfig.isServiceReturnVoUsed()) {
					if (ControllerContextUtil.getCoreHeader() != null) {
						o = ControllerContextUtil.getCoreHeader().getModel();
					}
				}
				if (o == null && isCtrlNoParamNomalData()) {
					o = new ExtendedModelMap();
				}
			}

			// In VO-return mode a returned CommVO, or the map inside a returned ElCommandMap,
			// moves into the model as "elData", and invoke then returns null.
			if (o != null) {
				if (ElConfig.isServiceReturnVoUsed()) {
					if (returnObj instanceof CommVO) {
						((Model) o).addAttribute("elData", returnObj);
						returnObj = null;
					} else if (returnObj instanceof ElCommandMap) {
						ElCommandMap retElCommandMap = (ElCommandMap) returnObj;
						Map retData = retElCommandMap.getMap();
						((Model) o).addAttribute("elData", retData);
						returnObj = null;
					}
				}
				// The headers are added to the model unless one of the arguments is a
				// RedirectAttributes.
				boolean bParamRedirectAttr = false;
				if (args != null) {
					for (Object obj : args) {
						if (obj instanceof RedirectAttributes) {
							bParamRedirectAttr = true;
						}
					}
				}
				if (!bParamRedirectAttr) {
					((Model) o).addAttribute("elHeader", ControllerContextUtil.getElHeader());
					((Model) o).addAttribute("userHeader", ControllerContextUtil.getUserHeader());
				}
				// The resolved model is kept on the core header of the current context when that
				// context has no core header yet.
				if (ControllerInvocationContext.getCurrent() == null
						|| ControllerInvocationContext.getCurrent().getCoreHeader() == null) {
					CoreHeader coreHeader = ControllerContextUtil.getCoreHeader();
					coreHeader.setModel((Model) o);
					ControllerInvocationContext.getCurrent().setCoreHeader(coreHeader);
				}
			}

		} catch (Exception e) {
			ControllerContextUtil.getElHeader().setResSuc(false);
			AppLog.error("################# Error Start ######################");
			AppLog.error("Runtime Exception", e);
			e.printStackTrace();
			AppLog.error("################# Error END ######################");
			throw e;
		} finally {
			// Deferred tasks are handled only after a successful response: either all are recorded
			// immediately, or non-direct tasks go to the deferred image logger.
			if (ElDeferredListener.isDeferredUsed()) {
				if (elHeader.getAlDeferred() != null && elHeader.getAlDeferred().size() > 0) {
					if (elHeader.isResSuc()) {
						if (ElDeferredListener.isDeferredAddImmediately()) {
							processDeferredImmediately(elHeader);
						} else {
							processDeferred(elHeader);
						}
					}
				}
			}

			// Saga post-processing runs whenever the header carries saga info, on success and on
			// failure alike.
			if (ElSagaConfig.isSagaTranUsed()) {
				ElSagaServiceInfo sagaInfo = elHeader.getSagaInfo();
				if (sagaInfo != null) {
					sagaInterceptorProcess.postSagaProcess(elHeader);
				}
			}

			// On success the token is rebuilt after the call, because the controller may have
			// changed the user header. A new context holding both headers then becomes current,
			// and the success branch at the end of this block clears it again.
			if (ElConfig.isTokenSessionUse() && elHeader.isResSuc()) {
				UserHeader userHeader = ControllerContextUtil.getUserHeader();

				userHeader.setTokenSession("");

				final Map map = new HashMap();

				final ObjectMapper mapper = (ObjectMapper) ElBeanUtils.getBean("jsonMapper");
				mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

				final String userHeaderJson = mapper.writeValueAsString(userHeader);
				map.put("EL_TOKEN_SESSION_STRING_KEY", userHeaderJson);

				final String jtwStr = ElJwtUtil.createTokenEncrypt(ElConfig.getTokenSessionKey(),
						ElConfig.getTokenSessionExpiredSecond(), map, true);
				userHeader.setTokenSession(jtwStr);
				AppLog.debug("token session userHeader :::::: " + userHeader);

				ControllerInvocationContext context = new ControllerInvocationContext();
				context.setUserHeader(userHeader);
				context.setElHeader(elHeader);
				ControllerInvocationContext.setCurrent(context);
			}

			// Each post step has its own try block, so a failing step is logged without stopping
			// the later steps or hiding an exception already being thrown.
			try {
				servicePostHandle(ControllerContextUtil.getElHeader(), ControllerContextUtil.getUserHeader(),
						args, (Model) o);
			} catch (Exception e) {
				AppLog.error("servicePostHandle Error", e);
			}
			try {
				new ElCenterCutInterceptorProcess().postProcess(elHeader);
			} catch (Exception e) {
				AppLog.error("ElCenterCutInterceptorProcess Error", e);
			}
			try {
				systemPostHandle(ControllerContextUtil.getElHeader(), ControllerContextUtil.getUserHeader(),
						args, (Model) o);
			} catch (Exception e) {
				AppLog.error("systemPostHandle Error", e);
			}
			try {
				// The open API adapter may return a different model, which replaces o for the
				// request-attribute copy below.
				if (elOpenApiHandleAdapter != null) {
					o = elOpenApiHandleAdapter.postHandle((Model) o);
				}
			} catch (Exception e) {
				AppLog.error("systemPostHandle Error", e);
			}

			// 컨트롤러 응답 공통데이터 엘리먼트 제외 옵션 사용일 경우 request 동작 및 로그처리 위해 add
			if (o != null && isCtrlNoParamNomalData()) {
				Map resMp = ((Model) o).asMap();

				Object objElHeader = resMp.get("elHeader");
				request.setAttribute("elHeader", objElHeader);

				Object objUserHeader = resMp.get("userHeader");
				request.setAttribute("userHeader", objUserHeader);

				Object objElData = resMp.get("elData");
				request.setAttribute("elData", objElData);
			}
			// end

			long endTime = System.currentTimeMillis();
			long startTime = elHeader.getStartTime();

			long requiredTime = endTime - startTime;

			AppLog.debug("[" + elHeader.getServiceKey() + "] The Time Required : " + requiredTime + " ms");

			// The ThreadLocal flag is read and removed before anything else, so a pooled thread
			// never carries it into its next request. The count goes down only when this call
			// raised it and the limit is positive. For example, with a maximum of 5 and 3 running,
			// checkService made 4 and this step returns it to 3.
			String serviceKey = ControllerContextUtil.getElHeader().getServiceKey();
			boolean svcThreadCounted = Boolean.TRUE.equals(SVC_THREAD_COUNTED.get());
			SVC_THREAD_COUNTED.remove();
			synchronized (SVC_THREAD_LOCK) {
				ElSvcCtrVo elSvcCtrVo = ElSvcCtrManager.getInstance().getSvcCtrVo(serviceKey);
				if (svcThreadCounted && elSvcCtrVo != null && elSvcCtrVo.getSvcThreadMax() > 0) {
					elSvcCtrVo.setCurrentSvcThreadNum(elSvcCtrVo.getCurrentSvcThreadNum() - 1);
					ElSvcCtrManager.getInstance().setSvcCtrVo(serviceKey, elSvcCtrVo);
					AppLog.debug("- OffSet Svc Thread Num : Svc Id[" + serviceKey + "] -> CurThread Num("
							+ elSvcCtrVo.getCurrentSvcThreadNum() + "), MaxNum(" + elSvcCtrVo.getSvcThreadMax()
							+ ")");
				}
			}

			// The invocation and listener contexts are cleared only on success; after a failure
			// they remain set on the thread.
			if (ControllerContextUtil.getElHeader() != null) {
				if (ControllerContextUtil.getElHeader().isResSuc()) {
					ControllerInvocationContext.setCurrent(null);
					ControllerListenerContext.remove();
				}
			}

		}
		// Null when validation stopped the call or when the result was moved into the model as
		// elData.
		return returnObj;
	}

	/**
	 * Records every given task through addDeferredImmediately, then submits one
	 * ElDeferredServiceTask per VO to the shared thread pool with the base URL, HTTP headers and
	 * encoding. Failures are logged and never reach the caller.
	 */
	private void executeDeferredImmediately(List<ElDefVo> alExecDefList) {
		try {
			String baseUrl = ElDeferredListener.getDeferredHttpBaseUrl();
			HashMap<String, String> hmHttpHeader = ElDeferredListener.getHttpHeader();
			String encode = ElConfig.getReqResEncode();

			if (alExecDefList != null && alExecDefList.size() > 0) {

				IElDaoFactory elDaoFactory = ElFactory.getElDaoFactory();
				IElDefDao elDefDao = elDaoFactory.getElDefDao();
				elDefDao.addDeferredImmediately(alExecDefList);

				for (ElDefVo defVo : alExecDefList) {
					ElDeferredServiceTask defTask = new ElDeferredServiceTask(baseUrl, defVo, hmHttpHeader,
							encode);
					ElDeferredThreadPoolExecutor.getInstance().execute(defTask);
				}
			}

		} catch (Exception e) {
			AppLog.error("executeDeferredImmediately Error", e);
		}
	}

	/**
	 * Splits the tasks on isExecDirect. Non-direct tasks are only inserted, while direct tasks go
	 * through executeDeferredImmediately, which inserts and then runs them. For example, with
	 * three tasks and one direct: one insert of two, then one insert of one and one pool task.
	 */
	private void processDeferredImmediately(ElHeader elHeader) {
		try {
			List<ElDefVo> alDefList = elHeader.getAlDeferred();
			if (alDefList != null && alDefList.size() > 0) {
				IElDaoFactory elDaoFactory = ElFactory.getElDaoFactory();
				IElDefDao elDefDao = elDaoFactory.getElDefDao();

				List<ElDefVo> alDefExecDirect = new ArrayList<ElDefVo>();
				List<ElDefVo> alDefImmediateInsert = new ArrayList<ElDefVo>();
				for (ElDefVo defVo : alDefList) {
					if (defVo.isExecDirect()) {
						alDefExecDirect.add(defVo);
					} else {
						alDefImmediateInsert.add(defVo);
					}
				}

				// 즉시 직접 호출 아닌 놈들만 DB insert to Immediate INS
				if (alDefImmediateInsert.size() > 0) {
					elDefDao.addDeferredImmediately(alDefImmediateInsert);
				}

				// 즉시 직접 호출 인 놈들만 thread pool로 호출
				if (alDefExecDirect.size() > 0) {
					executeDeferredImmediately(alDefExecDirect);
				}

			}

		} catch (Exception e) {
			AppLog.error("processDeferredImmediately Error", e);
		}
	}

	/**
	 * Non-direct tasks are stamped with the app id, INS status, the header's trace id, the server
	 * id system property, zero retries and the insert date and time, and are then passed to the
	 * deferred image logger. Direct tasks run at once through executeDeferredImmediately. Any
	 * exception is logged only.
	 */
	private void processDeferred(ElHeader elHeader) {
		try {
			List<ElDefVo> alDefList = elHeader.getAlDeferred();
			List<ElDefVo> alDefExecDirect = new ArrayList<ElDefVo>();
			List<ElDefVo> alDefaddQueue = new ArrayList<ElDefVo>();
			for (ElDefVo defVo : alDefList) {
				if (defVo.isExecDirect()) {
					alDefExecDirect.add(defVo);
				} else {
					alDefaddQueue.add(defVo);
				}
			}
			if (alDefaddQueue.size() > 0) {
				for (ElDefVo defVo : alDefaddQueue) {
					defVo.setAppId(ElConfig.getRunAppId());
					defVo.setDefStatus(ElDeferredStatus.INS.name());
					defVo.setTraceId(elHeader.getTraceId());
					defVo.setServerId(System.getProperty("syvitec.server.id"));
					defVo.setRetryCount(0);
					// The insert date is today as yyyyMMdd; the insert time is epoch milliseconds.
					defVo.setInsertDt(DateUtil.getNow("yyyyMMdd"));
					defVo.setInsertTime(System.currentTimeMillis());

					ElAbstractDBImageLogger deferredImgLogger = ElDeferredListener
							.getDeferredImageLogger();
					deferredImgLogger.addImageLog(defVo);
				}
			}

			if (alDefExecDirect.size() > 0) {
				executeDeferredImmediately(alDefExecDirect);
			}

		} catch (Exception e) {
			AppLog.error("processDeferred Error", e);
		}
	}

	/**
	 * Maps an exact upper-case level name to a log4j Level on the header. With a null control VO
	 * or a null level nothing changes, while an unknown name such as "debug" sets the header level
	 * to null.
	 */
	private void setServiceLevel(ElSvcCtrVo ctrVo) {
		if (ctrVo == null) {
			return;
		}
		String svcLogLevel = ctrVo.getSvcLogLevel();
		if (svcLogLevel == null) {
			return;
		}

		Level level = null;
		if ("DEBUG".equals(svcLogLevel)) {
			level = Level.DEBUG;
		} else if ("INFO".equals(svcLogLevel)) {
			level = Level.INFO;
		} else if ("WARN".equals(svcLogLevel)) {
			level = Level.WARN;
		} else if ("ERROR".equals(svcLogLevel)) {
			level = Level.ERROR;
		} else if ("FATAL".equals(svcLogLevel)) {
			level = Level.FATAL;
		} else if ("OFF".equals(svcLogLevel)) {
			level = Level.OFF;
		}

		ControllerContextUtil.getElHeader().setSvcLogLevel(level);
	}

	/**
	 * Runs only when the user-control manager has info for the key. The configured control adapter
	 * is then cast and called, and it may throw UserException to stop the request.
	 */
	private void serviceControl(String serviceKey) throws AdapterException, UserException {
		ElServiceUserControlInfo info = ElServiceUserControlManager.getInstance()
				.getServiceUserControlInfo(serviceKey);
		if (info == null) {
			return;
		}
		Adapter adapter = AdapterManager.getInstance()
				.getAdapter(ElConfig.getElServiceUserControlClassName(), null);
		ElServiceUserControlAdapter elServiceUserControlAdapter = (ElServiceUserControlAdapter) adapter;
		elServiceUserControlAdapter.control(info);
	}

	private void servicePreHandle(ElHeader elHeader, UserHeader userHeader, Object[] serviceParams)
			throws AdapterException, UserException {
		String serviceKey = ControllerContextUtil.getElHeader().getServiceKey();
		ElServiceHandleAdapter elServiceHandleAdapter = getElServiceHandleAdapter(serviceKey);
		if (elServiceHandleAdapter != null) {
			elServiceHandleAdapter.preHandle(elHeader, userHeader, serviceParams);
		}
	}

	/**
	 * The svcPreClass of the control VO serves both the pre-handle and the post-handle adapter.
	 * The result is null when no control VO exists or the class name is empty.
	 */
	private ElServiceHandleAdapter getElServiceHandleAdapter(String serviceKey) {
		ElSvcCtrVo ctrVo = ElSvcCtrManager.getInstance().getSvcCtrVo(serviceKey);
		if (ctrVo == null) {
			return null;
		}

		String svcHandclsName = ctrVo.getSvcPreClass();
		Adapter adapter = null;
		if (svcHandclsName != null && !"".equals(svcHandclsName)) {
			adapter = AdapterManager.getInstance().getAdapter(svcHandclsName, null);
			ElServiceHandleAdapter elServiceHandleAdapter = (ElServiceHandleAdapter) adapter;
			return elServiceHandleAdapter;
		}
		return null;
	}

	private void servicePostHandle(ElHeader elHeader, UserHeader userHeader, Object[] serviceParams,
			Model resultModel) throws AdapterException, UserException {
		String serviceKey = ControllerContextUtil.getElHeader().getServiceKey();
		ElServiceHandleAdapter elServiceHandleAdapter = getElServiceHandleAdapter(serviceKey);
		if (elServiceHandleAdapter != null) {
			elServiceHandleAdapter.postHandle(elHeader, userHeader, serviceParams, resultModel);
		}
	}

	/**
	 * The global system adapter runs after every framework call, whatever the service, when one is
	 * configured.
	 */
	private void systemPostHandle(ElHeader elHeader, UserHeader userHeader, Object[] serviceParams,
			Model resultModel) throws AdapterException, UserException {
		Adapter adapter = AdapterManager.getInstance().getAdapter(ElConfig.getElSystemHandleClassName(),
				null);
		if (adapter != null) {
			ElSystemHandleAdapter elSystemHandleAdapter = (ElSystemHandleAdapter) adapter;
			elSystemHandleAdapter.postHandle(elHeader, userHeader, serviceParams, resultModel);
		}
	}

	/**
	 * Builds the parameter type list in parentheses; a method taking String and int gives
	 * "(java.lang.String,int)".
	 */
	@SuppressWarnings("unused")
	private String getParameters(Method method) {
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		Class[] classes = method.getParameterTypes();
		if (classes != null) {
			int iRow = 0;
			for (Class cls : classes) {
				sb.append(cls.getName());
				if (iRow + 1 != classes.length) {
					sb.append(",");
				}
				iRow++;
			}
		}
		sb.append(")");
		return sb.toString();
	}

	private String checkValidator(Object obj, Method method, Object inputVO, Model model,
			MethodInvocation methodInvocation) throws ValidatorException {
		if ("DEV".equals(ElConfig.getServerMode())) {
			this.validatorFactory.reloadValidatorResources();
		}

		String errUrl = null;
		Annotation[] annotations = method.getAnnotations();
		String validatorName = null;
		String validatorCommandName = null;
		String validatorErrUrl = null;
		boolean validatorErrContinue = false;
		if (annotations != null && annotations.length > 0) {
			for (Annotation annotation : annotations) {
				// Annotations are matched by class name rather than by type.
				if (annotation.annotationType().getName().equals(ElValidator.class.getName())) {
					try {
						validatorName = ControllerContextUtil.getElHeader().getServiceKey() + "_"
								+ inputVO.getClass().getName();
						validatorErrUrl = (String) annotation.annotationType().getMethod(VALIDATOR_ERR_URL)
								.invoke(annotation);
						try {
							validatorCommandName = (String) annotation.annotationType()
									.getMethod(VALIDATOR_COMMAND_NAME).invoke(annotation);
						} catch (Exception e) {
						}
						try {
							validatorErrContinue = (Boolean) annotation.annotationType()
									.getMethod(VALIDATOR_ERR_CONTINUE).invoke(annotation);
						} catch (Exception e) {
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		boolean bReturnVoMode = false;
		if (ElConfig.isServiceReturnVoUsed()) {
			if (model == null) {
				bReturnVoMode = true;
			}
		}

		// An empty then-branch: these conditions skip validation, and errUrl stays null.
		if (validatorName == null || ((validatorErrUrl == null || "".equals(validatorErrUrl))
				&& !bReturnVoMode)) {
		} else {
			BeanPropertyBindingResult result = new BeanPropertyBindingResult(inputVO,
					inputVO.getClass().getName());
			try {
				beanValidator.setFormName(validatorName);
				beanValidator.validate(inputVO, result);
			} catch (NestedNullException e) {
			} catch (Exception e) {
				throw new ValidatorException("ERROR.VALIDATOR.002");
			}
			if (((BindingResult) result).hasErrors()) {

				// Errors mark both validation and response as failed and set the
				// ERROR.VALIDATOR.001 code with its property message.
				ControllerContextUtil.getElHeader().setValidateSuc(false);
				ControllerContextUtil.getElHeader().setResSuc(false);
				ControllerContextUtil.getElHeader()
						.setResMsg(CommUtil.getMsgCodePropValue("ERROR.VALIDATOR.001"));
				ControllerContextUtil.getElHeader().setResCode("ERROR.VALIDATOR.001");

				HashMap resValidateErr = ControllerContextUtil.getElHeader().getResValidateErr();
				if (resValidateErr == null) {
					resValidateErr = new HashMap<String, List<String>>();
				}

				for (Object object : ((BindingResult) result).getAllErrors()) {
					if (object instanceof FieldError) {
						FieldError fieldError = (FieldError) object;
						// The message is first resolved by the MessageSource and then replaced
						// through ElMsgUtil from the error's string arguments. If that step fails,
						// the MessageSource text is kept, and a later error on the same field
						// overwrites an earlier one in the map.
						String msg = this.messageSource.getMessage(fieldError, null);

						try {
							Object[] objs = fieldError.getArguments();
							String[] msgKeys = null;
							if (objs != null) {
								msgKeys = new String[objs.length];
								for (int i = 0; i < objs.length; i++) {
									msgKeys[i] = (String) objs[i];
								}
							}
							String[] msgKeyValus = ElMsgUtil.getValidatorKeyMessage(msgKeys);
							msg = ElMsgUtil.getMessage(fieldError.getCode(), msgKeyValus);
						} catch (Exception e) {
							AppLog.error("validatorErr", e);
						}
						resValidateErr.put(fieldError.getField(), msg);
					}
				}
				ControllerContextUtil.getElHeader().setResValidateErr(resValidateErr);

				// Without a Model argument the core header's model receives the headers, the
				// binding result and the error URL.
				if (model == null) {
					model = ControllerContextUtil.getCoreHeader().getModel();
				}

				model.addAttribute("elHeader", ControllerContextUtil.getElHeader());
				model.addAttribute("userHeader", ControllerContextUtil.getUserHeader());
				model.addAttribute("org.springframework.validation.BindingResult.validator", result);

				model.addAttribute("_validatoRrrUrl", validatorErrUrl);

				// With errContinue the controller still runs once; its exceptions are printed and
				// its result is discarded.
				if (validatorErrContinue) {
					try {
						methodInvocation.proceed();
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				errUrl = "/cmmn/validatorElError";
			}
		}
		return errUrl;
	}

	private String getServiceKey(Class cls, Method method) throws ElException {
		ElHeader elHeader = ControllerContextUtil.getElHeader();

		HashMap<String, Object> hm = getAnnotationValue(method, ElService.class.getName());
		String serviceKey = null;
		try {
			serviceKey = (String) hm.get(SERVICE_KEY);
		} catch (Exception e) {
			return null;
		}
		elHeader.setServiceKey(serviceKey);
		AppLog.info(" - serviceKey :[" + serviceKey + "]");
		if (serviceKey == null) {
			throw new ElException("ERROR.SYS.004");
		}
		ControllerContextUtil.getElHeader().setServiceKey(serviceKey);
		try {
			String restoreServiceKey = (String) hm.get(RESTORE_SERVICE_KEY);
			elHeader.setRestoreServiceKey(restoreServiceKey);
		} catch (Exception e) {
			return null;
		}
		return serviceKey;
	}

	/**
	 * Checks run in this order: a test-suffix bypass when test runs are enabled, registration, a
	 * skip of the rest for deferred or center-cut services, the thread limit, the timeout, auth
	 * and session flags, saga token or session and auth checks, the lock flag, then the time
	 * window.
	 */
	private void checkService(String serviceKey) throws ElException {

		String reqUrl = ControllerContextUtil.getElHeader().getReqUrl();
		if (reqUrl != null && reqUrl.endsWith(ElConstants.OUTPUT_TEST)
				&& ElConfig.isTestServiceRunYn()) {
			return;
		}

		// Lisence Error Check [ES]
		if (ElUsedDefaultLoad.isE()) {
			for (int i = 0; i < 10; i++) {
				AppLog.error("############### ProWorks5 Lience Expired ###############");
			}
		}
		// Lisence Error Check [EE]

		if (ElConfig.isRegistServiceCheck()) {
			ElSvcVo svcVo = ElSvcManager.getInstance().getSvcInfo(serviceKey);
			if (svcVo == null) {
				if (!ElConfig.isRegistServiceLocalSkipCheck()) {
					throw new ElException("ERROR.SYS.034");
				}
			}
		}

		ElHeader elHeader = ControllerContextUtil.getElHeader();
		if (elHeader.isDeferredSvc()) {
			return;
		}
		if (elHeader.isCenterCutSvc()) {
			return;
		}

		// The count rises under the lock before the comparison, and the flag is set first, so a
		// rejected call is also marked as counted. Local dev mode forces a maximum of 5; a VO made
		// here when none is registered is stored when it passes. For example, with a maximum of 5
		// and 4 running, the count becomes 5 and the call is allowed.
		synchronized (SVC_THREAD_LOCK) {
			ElSvcCtrVo elSvcCtrVo = ElSvcCtrManager.getInstance().getSvcCtrVo(serviceKey);
			if (elSvcCtrVo == null) {
				elSvcCtrVo = new ElSvcCtrVo();

			}

			if (ElConfig.isLocalDevMode()) {
				elSvcCtrVo.setSvcThreadMax(5);
			}

			if (elSvcCtrVo != null && elSvcCtrVo.getSvcThreadMax() > 0) {
				elSvcCtrVo.setCurrentSvcThreadNum(elSvcCtrVo.getCurrentSvcThreadNum() + 1);
				SVC_THREAD_COUNTED.set(Boolean.TRUE);
				AppLog.debug("- Check Svc Thread Num : Svc Id[" + serviceKey + "] -> CurThread Num("
						+ elSvcCtrVo.getCurrentSvcThreadNum() + "), MaxNum(" + elSvcCtrVo.getSvcThreadMax()
						+ ")");
				if (elSvcCtrVo.getSvcThreadMax() < elSvcCtrVo.getCurrentSvcThreadNum()) {
					throw new ElException("ERROR.SYS.019", new String[] { serviceKey,
							String.valueOf(elSvcCtrVo.getSvcThreadMax()),
							String.valueOf(elSvcCtrVo.getCurrentSvcThreadNum()) });
				}
				ElSvcCtrManager.getInstance().setSvcCtrVo(serviceKey, elSvcCtrVo);
			}
		}

		boolean warAuthCheck = ElConfig.isWarAuthCheck();
		boolean warSessionCheck = ElConfig.isWarSessionCheck();
		boolean authCheck = ElConfig.isAuthCheck();
		boolean sessionCheck = ElConfig.isSessionCheck();

		ElSvcCtrVo ctrVo = (ElSvcCtrVo) ElSvcCtrManager.getInstance().getSvcCtrVo(serviceKey);
		// A controller timeout of zero or more enables timeouts, and a positive per-service value
		// wins over it. A per-service value such as "abc" fails to parse, stays 0, and the
		// controller value is used instead.
		long ctrlTimeOut = ElConfig.getControllerTimeOut();
		if (ctrlTimeOut >= 0) {
			long loSvcTimeOut = 0;
			try {
				if (ctrVo != null) {
					String svcTimeOut = ctrVo.getSvcTimeOut();
					if (svcTimeOut != null && !"".equals(svcTimeOut)) {
						loSvcTimeOut = Long.parseLong(svcTimeOut);
					}
				}
			} catch (Exception e) {
			}
			if (loSvcTimeOut > 0) {
				elHeader.setSvcTimeOut(loSvcTimeOut);
			} else {
				elHeader.setSvcTimeOut(ctrlTimeOut);
			}
		}

		// A per-service "Y" or "N" overrides the global auth and session flags; any other value
		// keeps the global setting.
		if (ctrVo != null) {
			String authCheckYn = ctrVo.getAuthCheckYn(); // Y or N
			if (authCheckYn != null && authCheckYn.equals("Y")) {
				authCheck = true;
			} else if (authCheckYn != null && authCheckYn.equals("N")) {
				authCheck = false;
			}

			String sessionCheckYn = ctrVo.getSessionCheckYn(); // Y or N
			if (sessionCheckYn != null && sessionCheckYn.equals("Y")) {
				sessionCheck = true;
			} else if (sessionCheckYn != null && sessionCheckYn.equals("N")) {
				sessionCheck = false;
			}
		}

		// Saga calls check the saga JWT with the saga auth key instead of the session and auth
		// checks.
		ElSagaServiceInfo sagaInfo = elHeader.getSagaInfo();
		if (sagaInfo != null) {
			String authKey = ElSagaConfig.getSagaAuthKey();
			String authToken = sagaInfo.getAuthToken();

			Claims claims = ElJwtUtil.checkJwt(authKey, authToken);

			AppLog.debug("# Saga Auth Token : " + claims);
		} else {

			// The login check needs both the WAR-level and the effective session flag, plus
			// framework login checking or forced session checking; a missing user header or empty
			// user id fails.
			if (warSessionCheck && sessionCheck) {
				if (ElConfig.isFrameworkLoginCheck() || ElConfig.isForceSessionCheck()) {
					UserHeader userHeader = ControllerContextUtil.getUserHeader();
					if (userHeader == null) {
						throw new ElException("ERROR.LOGIN.004");
					}
					if (userHeader.getUserId() == null || "".equals(userHeader.getUserId())) {
						throw new ElException("ERROR.LOGIN.004");
					}
				}
			}

			// Permission comes from the configured auth adapter for the user and key, and the
			// ElAuth result is kept on the header even when it denies access.
			if (warAuthCheck && authCheck) {
				AuthAdapter authAdapter = (AuthAdapter) AdapterManager.getInstance()
						.getAdapter(ElConfig.getAuthAdapterClassName(), null);
				ElAuth auth = authAdapter.checkAuth(ControllerContextUtil.getUserHeader().getUserId(),
						serviceKey);
				ControllerContextUtil.getElHeader().setAuth(auth);
				if (!auth.isAuth()) {
					throw new ElException("ERROR.SYS.006");
				}
			}
		}

		// Locked services are always refused. Start and end are four-digit HHmm strings compared
		// as text, with both ends included: for 0900–1800, 0859 and 1801 are refused and 1800 is
		// allowed. A window whose end is before its start admits no time.
		if (ctrVo != null) {
			String locakYn = ctrVo.getLockYn();
			if (locakYn != null && locakYn.equalsIgnoreCase("Y")) {
				throw new ElException("ERROR.SYS.007");
			}

			String startTime = ctrVo.getEnableStartTime();
			String endTime = ctrVo.getEnableEndTime();

			String curTime = DateUtil.getNow("HHmm");
			if (startTime != null && endTime != null) {
				if (startTime.length() == 4 && endTime.length() == 4) {
					if (curTime.compareTo(startTime) < 0 || endTime.compareTo(curTime) < 0) {
						String[] params = { startTime.substring(0, 2), startTime.substring(2, 4),
								endTime.substring(0, 2), endTime.substring(2, 4) };
						throw new ElException("ERROR.SYS.008", params);
					}
				}
			}
		}

	}

	/**
	 * A test-suffix URL is allowed only when test runs are enabled. XML, JSON and FLD take
	 * per-service Y or N overrides, site JSON uses only the global setting, and any other suffix
	 * is allowed.
	 */
	private boolean checkOutputService(Method method, String serviceKey) {
		String reqUrl = ControllerContextUtil.getElHeader().getReqUrl();
		if (reqUrl != null && reqUrl.endsWith(ElConstants.OUTPUT_TEST)) {
			if (ElConfig.isTestServiceRunYn()) {
				return true;
			}
			return false;
		}
		boolean bXml = ElConfig.isOutputXmlDataService();
		boolean bJson = ElConfig.isOutputJsonDataService();
		boolean bFld = ElConfig.isOutputFldDataService();
		boolean bSiteJson = ElConfig.isOutputSiteJsonDataService();

		ElSvcCtrVo ctrVo = ElSvcCtrManager.getInstance().getSvcCtrVo(serviceKey);
		if (ctrVo != null) {
			String xmlYn = ctrVo.getXmlSvcYn(); // Y or N
			if (xmlYn != null && xmlYn.equals("Y")) {
				bXml = true;
			} else if (xmlYn != null && xmlYn.equals("N")) {
				bXml = false;
			}

			String jsonYn = ctrVo.getJsonSvcYn(); // Y or N
			if (jsonYn != null && jsonYn.equals("Y")) {
				bJson = true;
			} else if (jsonYn != null && jsonYn.equals("N")) {
				bJson = false;
			}

			String fldYn = ctrVo.getFldSvcYn(); // Y or N
			if (fldYn != null && fldYn.equals("Y")) {
				bFld = true;
			} else if (fldYn != null && fldYn.equals("N")) {
				bFld = false;
			}
		}

		if (reqUrl != null && reqUrl.endsWith(ElConstants.OUTPUT_XML)) {
			return bXml;
		} else if (reqUrl != null && reqUrl.endsWith(ElConstants.OUTPUT_JSON)) {
			return bJson;
		} else if (reqUrl != null && reqUrl.endsWith(ElConstants.OUTPUT_SITE_JSON)) {
			return bSiteJson;
		} else if (reqUrl != null && reqUrl.endsWith(ElConstants.OUTPUT_FLD)) {
			return bFld;
		} else {
			return true;
		}
	}

	private HashMap<String, Object> getAnnotationValue(Method callMethod, String annotationName) {
		HashMap<String, Object> hm = new HashMap<String, Object>();
		Annotation[] annotations = callMethod.getAnnotations();
		if (annotations != null && annotations.length > 0) {
			for (Annotation annotation : annotations) {
				if (annotation.annotationType().getName().equals(annotationName)) {
					if (annotation.annotationType().getName().equals(ElService.class.getName())) {
						String serviceKey = null;
						try {
							serviceKey = (String) annotation.annotationType().getMethod(SERVICE_KEY)
									.invoke(annotation);
						} catch (Exception e) {
						}
						hm.put(SERVICE_KEY, serviceKey);
						try {
							String restoreServiceKey = (String) annotation.annotationType()
									.getMethod(RESTORE_SERVICE_KEY).invoke(annotation);
							hm.put(RESTORE_SERVICE_KEY, restoreServiceKey);
						} catch (Exception e) {
						}
					}
				}
			}
		}
		return hm;
	}

	/**
	 * Returns the configured open API adapter only for services whose control VO has openApiUseYn
	 * "Y" and when a class name is configured; otherwise the result is null.
	 */
	private ElOpenApiHandleAdapter getOpenApiHandleAdapter(String serviceKey) {
		ElSvcCtrVo elSvcCtrVo = ElSvcCtrManager.getInstance().getSvcCtrVo(serviceKey);
		if (elSvcCtrVo != null && "Y".equals(elSvcCtrVo.getOpenApiUseYn())) {
			String openApiHandleClassName = ElConfig.getOpenApiHandleClassName();
			if (openApiHandleClassName != null && !"".equals(openApiHandleClassName)) {
				Adapter adapter = AdapterManager.getInstance().getAdapter(openApiHandleClassName, null);
				if (adapter != null) {
					ElOpenApiHandleAdapter elOpenApiHandleAdapter = (ElOpenApiHandleAdapter) adapter;
					return elOpenApiHandleAdapter;
				}
			}
		}
		return null;
	}

	/**
	 * EL_CTRL_NO_PARAM_NORMAL_DATA_YN 설정값이 Y 인지 여부
	 * 
	 * @return Y 이면 true
	 */
	public static boolean isCtrlNoParamNomalData() {
		// Reads the setting with a default of "N" and accepts "Y" in any case. A lookup error is
		// logged, and the method then returns false.
		boolean bre = false;
		try {
			String value = ElConfig.getValue("EL_CTRL_NO_PARAM_NORMAL_DATA_YN", "N");
			if (value != null && !"".equals(value)) {
				if (value.equalsIgnoreCase("Y")) {
					bre = true;
				}
			}
		} catch (Exception e) {
			AppLog.error("get isCtrlNoParamNomalData Error ", e);
		}
		return bre;
	}

}
