/*
 * Links a menu id to a service id and a request URL, with plain accessors and a toString.
 */
package com.syvitec.elfw.db.vo;

import com.syvitec.elfw.core.CommVO;

public class ElSvcMenuVo extends CommVO {
    /**
     * Package-access fields, so code in the same package can set them without the setters.
     */
    String menuId;
    String svcId;
    String reqUrl;
    
    public String getMenuId() {
        return menuId;
    }
    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }
    public String getSvcId() {
        return svcId;
    }
    public void setSvcId(String svcId) {
        this.svcId = svcId;
    }
    public String getReqUrl() {
        return reqUrl;
    }
    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }
    @Override
    public String toString() {
        return "ElSvcMenuVo [menuId=" + menuId + ", svcId=" + svcId
                + ", reqUrl=" + reqUrl + "]";
    }
    
}
