/*
 * Services for the deferred-call tests. enqueue registers two deferred calls with the same input
 * and returns the sequence of the first one. When the runner later calls them, target records the
 * name and sequence in RECEIVED. fail always throws ERROR.SYS.021, which the test expects to find
 * as a retried or failed row.
 */
package com.syvitec.elfw.def;

import com.syvitec.elfw.annotation.ElService;
import com.syvitec.elfw.exception.ElException;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * A framework user's services: one defers two calls, the deferred targets run later (one fails).
 */
@Controller
public class ElDefTestController {

	/** name/deferredSeq of each call the deferred target received. */
	static final Queue<String> RECEIVED = new ConcurrentLinkedQueue<>();

	@RequestMapping("/def/enqueue")
	@ElService(key = "def.enqueue")
	public ElDefTestVo enqueue(ElDefTestVo vo) throws Exception {
		ElDefTestVo call = new ElDefTestVo();
		call.setName(vo.getName());
		// Only the defTarget sequence is returned; the test matches it against the SUC row and
		// against RECEIVED.
		vo.setDeferredSeq(ElDeferredUtil.addDeferred("defTarget", call));
		ElDeferredUtil.addDeferred("defFail", call);
		return vo;
	}

	@RequestMapping("/def/defTarget")
	@ElService(key = "def.defTarget")
	public ElDefTestVo target(ElDefTestVo vo) {
		RECEIVED.add(vo.getName() + "/" + vo.getDeferredSeq());
		return vo;
	}

	@RequestMapping("/def/defFail")
	@ElService(key = "def.defFail")
	public ElDefTestVo fail(ElDefTestVo vo) {
		throw new ElException("ERROR.SYS.021");
	}
}
