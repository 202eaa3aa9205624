/*
 * Static entry points that route field values through the apply-attribute adapter named in
 * ElConfig, but only while the current request's ElHeader allows it. Each public call fetches the
 * adapter from AdapterManager and then checks the header flag. setContextApplyAttrOfElHeader
 * writes that same flag, so calling it earlier in a request switches the adapter on or off for the
 * later calls.
 */
package com.syvitec.elfw.io;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.adapter.AdapterManager;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.util.ControllerContextUtil;

public class ElIoFieldUtil {

    public static String getApplyAttributes(String fieldName, String value, String[] applyAttrs) {
        ElIoFieldApplyAttributeAdapter adapter = getElFieldApplyAttributeAdapter();

        if (isApplyAttr()) {
            return adapter.getApplyAttrs(fieldName, value, applyAttrs);
        }

        // When the flag is off, the value passes through unchanged and the adapter is not called.
        return value;
    }

    public static void processApplyAttributes(String fieldName, String value, String[] applyAttrs) {
        ElIoFieldApplyAttributeAdapter adapter = getElFieldApplyAttributeAdapter();

        if (isApplyAttr()) {
            adapter.processApplyAttrs(fieldName, value, applyAttrs);
        }
    }

    public static void setContextApplyAttrOfElHeader(boolean bApplyAttr) {
        try {
            ElHeader elHeader = ControllerContextUtil.getElHeader();

            if (elHeader != null) {
                elHeader.setFieldApplyAttr(bApplyAttr);
            }
        } catch (Exception e) {
            // Do nothing
        }
    }

    private static ElIoFieldApplyAttributeAdapter getElFieldApplyAttributeAdapter() {
        Adapter adapter = AdapterManager.getInstance()
            .getAdapter(ElConfig.getFieldApplyAttributeAdapterClassName(), null);
        // The cast throws ClassCastException if the configured class is not an
        // ElIoFieldApplyAttributeAdapter.
        ElIoFieldApplyAttributeAdapter fieldApplyAttributeAdapter = (ElIoFieldApplyAttributeAdapter) adapter;
        return fieldApplyAttributeAdapter;
    }

    private static boolean isApplyAttr() {
        try {
            ElHeader elHeader = ControllerContextUtil.getElHeader();

            // This defaults to applying: a missing header counts as true, and so does any
            // exception below, so only an explicit false on the header skips the adapter.
            if (elHeader == null || elHeader.isFieldApplyAttr()) {
                return true;
            }

            return false;
        } catch (Exception e) {
            return true;
        }
    }

}
