package com.syvitec.elfw.msa;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.annotation.ElService;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.util.ControllerContextUtil;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * A framework user's MSA services behind the gateway (/<appId>/<svcId>.pwkjson of the same web
 * app): order calls stock, notifies asynchronously and calls pay; when pay fails it restores stock.
 */
@Controller
public class ElMsaTestController {

	/** service:name of each call the remote services received. */
	static final Queue<String> CALLS = new ConcurrentLinkedQueue<>();

	@RequestMapping("/msa/order")
	@ElService(key = "msa.order")
	public ElMsaTestVo order(ElMsaTestVo vo) {
		// All calls go to services of this same app.
		String appId = ElConfig.getRunAppId();
		ElMsaTestVo stock = ElMsaInvokeServiceUtil.callService(appId, "msaStock", vo, ElMsaTestVo.class);
		ElMsaInvokeServiceUtil.callAsyncService(appId, "msaNotify", vo);
		try {
			ElMsaInvokeServiceUtil.callService(appId, "msaPay", vo, ElMsaTestVo.class);
		} catch (ElException e) {
			// Restore runs before the rethrow, so stock is restored and the caller still gets
			// ERROR.SYS.021.
			new ElMsaRestoreServiceProcess().process(ControllerContextUtil.getElHeader());
			throw e;
		}
		return stock;
	}

	/**
	 * The ELFW prefix has to equal the run app id, as the gateway path is /<appId>/<svcId>.
	 */
	@RequestMapping("/ELFW/msaStock")
	@ElService(key = "msaStock", restoreKey = "msaStockRestore")
	public ElMsaTestVo stock(ElMsaTestVo vo) {
		CALLS.add("stock:" + vo.getName());
		vo.setMessage("stocked " + vo.getName());
		return vo;
	}

	@RequestMapping("/ELFW/msaNotify")
	@ElService(key = "msaNotify")
	public ElMsaTestVo notify(ElMsaTestVo vo) {
		CALLS.add("notify:" + vo.getName());
		return vo;
	}

	/** Fails for the name "fail". */
	@RequestMapping("/ELFW/msaPay")
	@ElService(key = "msaPay")
	public ElMsaTestVo pay(ElMsaTestVo vo) {
		if ("fail".equals(vo.getName())) {
			// Thrown before the call is recorded, so a failed pay leaves no pay entry, which the
			// restore assertion relies on.
			throw new ElException("ERROR.SYS.021");
		}
		CALLS.add("pay:" + vo.getName());
		return vo;
	}

	@RequestMapping("/ELFW/msaStockRestore")
	@ElService(key = "msaStockRestore")
	public ElMsaTestVo restore(ElMsaTestVo vo) {
		CALLS.add("restore:" + vo.getName());
		return vo;
	}
}
