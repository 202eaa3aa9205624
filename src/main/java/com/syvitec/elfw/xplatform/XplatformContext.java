/*
 * Binds one context holding PlatformData to each thread. create makes a context and binds it, and
 * getCurrent reads back the context bound to the calling thread.
 */
package com.syvitec.elfw.xplatform;

import com.tobesoft.xplatform.data.PlatformData;

public class XplatformContext {
    /**
     * getCurrent returns null on a thread where neither create nor setCurrent has run.
     */
    private static ThreadLocal<XplatformContext> current = new ThreadLocal<>();
    private PlatformData pfd;

    /**
     * Replaces any context already bound to this thread, and pfd stays null until setPfd is
     * called.
     */
    public static XplatformContext create() {
        XplatformContext context = new XplatformContext();
        current.set(context);
        return context;
    }

    public static XplatformContext getCurrent() {
        return current.get();
    }

    public static void setCurrent(XplatformContext context) {
        current.set(context);
    }

    public PlatformData getPfd() {
        return pfd;
    }
    public void setPfd(PlatformData pfd) {
        this.pfd = pfd;
    }

}
