package com.syvitec.elfw.def;

import com.syvitec.elfw.core.CommVO;

/**
 * Base of the input VO of a deferred service call. ElDeferredUtil.addDeferred sets the assigned
 * deferredSeq before the VO is stored as JSON, so the deferred service can read it back.
 */
public class ElDeferredVo extends CommVO {
    /**
     * Text, so it goes into the stored JSON unchanged. It stays null until addDeferred assigns it.
     */
    private String deferredSeq;

    public String getDeferredSeq() {
        return deferredSeq;
    }
    public void setDeferredSeq(String deferredSeq) {
        this.deferredSeq = deferredSeq;
    }

    @Override
    public String toString() {
        return "ElDeferredVo [deferredSeq=" + deferredSeq + "]";
    }
}
