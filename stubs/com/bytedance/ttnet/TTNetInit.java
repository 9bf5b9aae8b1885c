// Stand-in for the maker's network library (com.bytedance.ttnet): its start-up settings; keeps the security level and what the app hands it. Requests go through OkHttp (the HTTP stand-in), so there is no Cronet kernel to start.
package com.bytedance.ttnet;

import android.app.Application;
import android.content.Context;

import com.bytedance.frameworks.baselib.network.http.f_2;
import com.bytedance.ttnet.cronet.AbsCronetDependAdapter;

public final class TTNetInit {
    private static volatile int appSecurityLevel;
    private static volatile d_2 melveRenDepend;
    private static volatile AbsCronetDependAdapter cronetDepend;
    private static volatile boolean initialized;

    private TTNetInit() {
    }

    public static void setAppSecurityLevel(int level) {
        appSecurityLevel = level;
    }

    public static int getAppSecurityLevel() {
        return appSecurityLevel;
    }

    public static void setMelveRenDepend(d_2 depend) {
        melveRenDepend = depend;
    }

    public static void setCronetDepend(AbsCronetDependAdapter depend) {
        cronetDepend = depend;
    }

    /** Sets the library up once with the app's monitor callbacks. */
    public static <T> void tryInitMelveRen(Context context, Application application, f_2.d<T> monitorCallback,
                                           f_2.l<T> requestMonitor, Object extra, boolean mainProcess) {
        initialized = true;
    }

    /** Starts the Cronet kernel; there is none here, requests go through OkHttp. */
    public static void forceInitCronetKernel() {
    }
}
