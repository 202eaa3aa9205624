package com.syvitec.elfw.web;

import com.syvitec.elfw.annotation.ElService;
import com.syvitec.elfw.annotation.ElValidator;
import com.syvitec.elfw.login.LoginProcessor;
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
		vo.setMessage("hello " + vo.getName());
		return vo;
	}

	@RequestMapping("/web/login")
	@ElService(key = "web.ElWebSampleController.login")
	public ElWebSampleVo login(ElWebSampleVo vo, HttpServletRequest request) {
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

	/** No EL_SVC row. */
	@RequestMapping("/web/unregistered")
	@ElService(key = "web.ElWebSampleController.unregistered")
	public ElWebSampleVo unregistered(ElWebSampleVo vo) {
		return vo;
	}
}
