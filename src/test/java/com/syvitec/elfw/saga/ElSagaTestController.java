package com.syvitec.elfw.saga;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.annotation.ElService;
import com.syvitec.elfw.exception.ElException;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * A framework user's saga: the order service calls stock (which has a restore service) and then
 * pay (which fails) through the gateway, here /<appId>/<svcId>.pwkjson of the same web app.
 */
@Controller
public class ElSagaTestController {

	/** Names the restore service received. */
	static final Queue<String> RESTORED = new ConcurrentLinkedQueue<>();

	@RequestMapping("/saga/order")
	@ElService(key = "saga.order")
	public ElSagaTestVo order(ElSagaTestVo vo) {
		// Stock is called first, so it has succeeded when pay fails and is the one compensated.
		ElSagaInvokeServiceUtil.callService(ElConfig.getRunAppId(), "sagaStock", vo, ElSagaTestVo.class);
		return ElSagaInvokeServiceUtil.callService(ElConfig.getRunAppId(), "sagaPay", vo, ElSagaTestVo.class);
	}

	/** Takes longer than a poll of the saga daemon. */
	@RequestMapping("/ELFW/sagaStock")
	@ElService(key = "sagaStock", restoreKey = "sagaStockRestore")
	public ElSagaTestVo stock(ElSagaTestVo vo) throws InterruptedException {
		Thread.sleep(1500);
		return vo;
	}

	@RequestMapping("/ELFW/sagaPay")
	@ElService(key = "sagaPay")
	public ElSagaTestVo pay(ElSagaTestVo vo) {
		// Always fails, so every order saga ends in ERROR.
		throw new ElException("ERROR.SYS.021");
	}

	@RequestMapping("/ELFW/sagaStockRestore")
	@ElService(key = "sagaStockRestore")
	public ElSagaTestVo restore(ElSagaTestVo vo) {
		// Reached only through the daemon, as direct restore is off in the test.
		RESTORED.add(vo.getName());
		return vo;
	}
}
