/*
 * Serializable record of service calls carried inside an ElHeader, holding one local service entry
 * and a list of remote entries that grows as calls succeed. Both fields start non-null, but the
 * list setter accepts any list, including null.
 */
package com.syvitec.elfw.msa;

import com.syvitec.elfw.log.AppLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ElMsaInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    
    private List<ElMsaServiceInfo> remoteServiceInfoList = new ArrayList<ElMsaServiceInfo>();
    
    private ElMsaServiceInfo localServiceInfo = new ElMsaServiceInfo();

    public List<ElMsaServiceInfo> getRemoteServiceInfoList() {
        return remoteServiceInfoList;
    }

    public void setRemoteServiceInfoList(List<ElMsaServiceInfo> remoteServiceInfoList) {
        this.remoteServiceInfoList = remoteServiceInfoList;
    }

    public void addRemoteServiceInfoList(ElMsaServiceInfo elMsaServiceInfo) {
        this.remoteServiceInfoList.add(elMsaServiceInfo);
    }
    
    public ElMsaServiceInfo getLocalServiceInfo() {
        return localServiceInfo;
    }

    public void setLocalServiceInfo(ElMsaServiceInfo localServiceInfo) {
        this.localServiceInfo = localServiceInfo;
    }
    
    @Override
    public String toString() {
        return "ElMsaInfo [remoteServiceInfoList=" + remoteServiceInfoList + ", localServiceInfo=" + localServiceInfo + "]";
    }

    /**
     * Clone
     *
     * @return this사본객체
     */
    @Override
    public Object clone() {
        Object    o_ = null;

        try {
            // Object.clone makes a shallow copy, so the copy shares the same remote list and local
            // entry with the original.
            o_ = super.clone();
        } catch (Exception er_) {
            // On failure the error is only logged and null is returned to the caller.
            AppLog.debug("can't clone object", er_);
        }
        return o_;
    }
}
