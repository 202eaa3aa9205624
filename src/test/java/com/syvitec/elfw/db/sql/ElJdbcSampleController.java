/*
 * Sample services for ElJdbcInterceptorTest. Both read the ELFW user named in the request through
 * the injected ElUserDAO. user also reports the class of a connection taken from the injected
 * dataSource. slowUser sleeps 300 ms first, then stores any failure of the read in slowFailure
 * before rethrowing it. That lets the test inspect the cause, which the web response does not
 * carry.
 */
package com.syvitec.elfw.db.sql;

import java.sql.Connection;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

import com.syvitec.elfw.annotation.ElService;
import com.syvitec.elfw.db.vo.ElUserVo;
import com.syvitec.elfw.service.impl.ElUserDAO;
import com.syvitec.elfw.web.ElWebSampleVo;

/**
 * A framework user's services reading a user through the framework's DAO (elUserDAO) over the web app's
 * dataSource; slowUser runs past its SVC_TIME_OUT before the read.
 */
@Controller
public class ElJdbcSampleController {

	/**
	 * volatile because the request thread writes it and the test thread reads it.
	 */
	static volatile Throwable slowFailure;

	@Resource(name = "elUserDAO")
	private ElUserDAO elUserDAO;

	@Resource(name = "dataSource")
	private DataSource dataSource;

	@RequestMapping("/jdbc/user")
	@ElService(key = "jdbc.ElJdbcSampleController.user")
	public ElWebSampleVo user(ElWebSampleVo vo) throws Exception {
		try (Connection con = dataSource.getConnection()) {
			vo.setMessage(con.getClass().getSimpleName() + " " + read(vo.getName()).getUserGroupNo());
		}
		return vo;
	}

	@RequestMapping("/jdbc/slowUser")
	@ElService(key = "jdbc.ElJdbcSampleController.slowUser")
	public ElWebSampleVo slowUser(ElWebSampleVo vo) throws Exception {
		// 300 ms is beyond the 100 ms SVC_TIME_OUT that the test stores for this service.
		Thread.sleep(300);
		try {
			read(vo.getName());
		} catch (Exception e) {
			slowFailure = e;
			throw e;
		}
		return vo;
	}

	private ElUserVo read(String userId) throws Exception {
		ElUserVo user = new ElUserVo();
		user.setAppId("ELFW");
		user.setUserId(userId);
		return elUserDAO.selectElUser(user);
	}
}
