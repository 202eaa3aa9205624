/*
 * Field apply-attribute adapter that changes nothing: getApplyAttrs returns the value it was given
 * and processApplyAttrs has no effect, whatever the field name or attributes.
 */
package com.syvitec.elfw.io;

import java.util.Map;

public class DummyIoFieldApplyAttributeAdapter extends ElIoFieldApplyAttributeAdapter {

    public DummyIoFieldApplyAttributeAdapter(Map<String, Object> adapterInfoMap) {
        super(adapterInfoMap);
    }

    @Override
    public String getApplyAttrs(String fieldName, String value, String[] applyAttrs) {
        return value;
    }

    @Override
    public void processApplyAttrs(String fieldName, String value, String[] applyAttrs) {
        // Do nothing
    }

}
