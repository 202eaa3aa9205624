package com.syvitec.elfw.web;

import com.syvitec.elfw.annotation.ElService;
import com.syvitec.elfw.annotation.ElValidator;
import com.syvitec.elfw.db.vo.ElUserVo;
import com.syvitec.elfw.login.LoginProcessor;
import com.syvitec.elfw.resolver.ElCommandMap;
import com.syvitec.elfw.service.AsyncMultiServiceInvoker;
import com.syvitec.elfw.util.ControllerContextUtil;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * A framework user's controller (scanned by the project's dispatcher XML): each method is one
 * service of EL_SVC/EL_SVC_CTR, served as /web/x.pwkjson, .pwkxml and .fld.
 */
@Controller
public class ElWebSampleController {

	@Resource(name = "loginProcessor")
	private LoginProcessor loginProcessor;

	@RequestMapping("/web/echo")
	@ElService(key = "web.ElWebSampleController.echo")
	@ElValidator(errUrl = "")
	public ElWebSampleVo echo(ElWebSampleVo vo) {
		// Only this service carries a validator, and its file requires name. "hello " plus a name
		// of at most 10 characters is at most 16, which fits the 20 of message.
		vo.setMessage("hello " + vo.getName());
		return vo;
	}

	@RequestMapping("/web/login")
	@ElService(key = "web.ElWebSampleController.login")
	public ElWebSampleVo login(ElWebSampleVo vo, HttpServletRequest request) {
		// Login runs first. The next line then reads the user header from the controller context.
		loginProcessor.processLogin(request, vo.getName());
		vo.setMessage(ControllerContextUtil.getUserHeader().getUserGroupNm());
		return vo;
	}

	@RequestMapping("/web/logout")
	@ElService(key = "web.ElWebSampleController.logout")
	public ElWebSampleVo logout(ElWebSampleVo vo, HttpServletRequest request) {
		loginProcessor.processLogout(request, vo.getName());
		return vo;
	}

	/** Session- and auth-checked (EL_SVC_CTR), service group 1. */
	@RequestMapping("/web/secure")
	@ElService(key = "web.ElWebSampleController.secure")
	public ElWebSampleVo secure(ElWebSampleVo vo) {
		vo.setMessage(ControllerContextUtil.getUserHeader().getUserId());
		return vo;
	}

	/** Auth-checked, service group 2 has no EL_SVC_AUTH row. */
	@RequestMapping("/web/denied")
	@ElService(key = "web.ElWebSampleController.denied")
	public ElWebSampleVo denied(ElWebSampleVo vo) {
		return vo;
	}

	/** EL_SVC_CTR.LOCK_YN = Y. */
	@RequestMapping("/web/locked")
	@ElService(key = "web.ElWebSampleController.locked")
	public ElWebSampleVo locked(ElWebSampleVo vo) {
		return vo;
	}

	/** DB-defined FLD: EL_SVC names the EL_SVC_INF layouts WEB_DBFLD_IN (name) and WEB_DBFLD_OUT (name, message). */
	@RequestMapping("/web/dbfld")
	@ElService(key = "web/dbfld")
	public ElCommandMap dbfld(ElCommandMap map) {
		// String.valueOf turns a missing name into "null", so the answer is then "hello null".
		// trim drops surrounding spaces, e.g. " kim " gives "hello kim".
		map.put("message", "hello " + String.valueOf(map.get("name")).trim());
		return map;
	}

	/** Looks the user vo.name up 100 times at once (AsyncMultiServiceInvoker); answers how many came back found. */
	@RequestMapping("/web/multi")
	@ElService(key = "web.ElWebSampleController.multi")
	public ElWebSampleVo multi(ElWebSampleVo vo) {
		AsyncMultiServiceInvoker invoker = new AsyncMultiServiceInvoker();
		for (int i = 0; i < 100; i++) {
			ElUserVo user = new ElUserVo();
			user.setUserId(vo.getName());
			// Each of the 100 queued calls gets its own ElUserVo, all with the same user id.
			invoker.addCallService("elUserService", "selectElUser", user);
		}
		invoker.invoke();
		// Results are read only after await returns.
		invoker.await();
		int found = 0;
		// Results are read by index 1 through 100, one per call queued above.
		for (int i = 1; i <= 100; i++) {
			// A call counts only if it succeeded and its result is not null, so all 100 found
			// gives "100".
			found += invoker.isInvokeSucess(i) && invoker.getResults(i) != null ? 1 : 0;
		}
		vo.setMessage(String.valueOf(found));
		return vo;
	}

	/** No EL_SVC row. */
	@RequestMapping("/web/unregistered")
	@ElService(key = "web.ElWebSampleController.unregistered")
	public ElWebSampleVo unregistered(ElWebSampleVo vo) {
		return vo;
	}
}
