/*
 * Abstract contract for field apply-attribute adapters, which ElIoFieldUtil loads by a configured
 * class name: getApplyAttrs returns the field value to use, and processApplyAttrs acts on a field
 * without returning a result.
 */
package com.syvitec.elfw.io;

import com.syvitec.elfw.adapter.Adapter;

import java.util.Map;

public abstract class ElIoFieldApplyAttributeAdapter extends Adapter {

    public ElIoFieldApplyAttributeAdapter(Map<String, Object> adapterInfoMap) {
        super(adapterInfoMap);
    }

    public abstract String getApplyAttrs(String fieldName, String value, String[] applyAttrs);

    public abstract void processApplyAttrs(String fieldName, String value, String[] applyAttrs);

}
