/*
 * Sets up the MelveRen network stack and supplies the monitoring callbacks it reports through.
 * init installs the Cronet adapter and sets the dependencies and security level. It then passes
 * monitorCallback and requestMonitor to TTNetInit.tryInitMelveRen, forces the Cronet kernel, syncs
 * a BOE flag file and sets initialized last. For each finished request, requestMonitor builds a
 * JSON object of exception details, index values and timings from addRequestTimings, which in turn
 * calls addNetworkStats. It passes that object and a status to the monitor's report methods.
 */
package com.edu.tutor.middleware.network;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.bdinstall.Level;
import com.bytedance.common.utility.o;
import com.bytedance.edu.tutor.appinfo.AppInfoService;
import com.bytedance.edu.tutor.tools.AppContext;
import com.bytedance.edu.tutor.tools.JsonUtils;
import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.frameworks.baselib.network.http.f_2;
import com.bytedance.ttnet.TTNetInit;
import com.bytedance.ttnet.b.b_2;
import com.bytedance.ttnet.b.e;
import com.edu.tutor.middleware.network.cronet.CronetAdapter;
import com.edu.tutor.middleware.network.support.ErrorCodeParser;
import com.edu.tutor.middleware.network.init.NetworkInitializer;
import com.edu.tutor.middleware.network.init.MelveRenConfig;
import com.ss.android.agilelogger.ALog;
import com.melveren.org.chromium.net.urlconnection.f;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds both MelveRen monitor callbacks once at class load, then wires MelveRen and Cronet setup in
 * init.
 */
public class MelveRenHelper {
    /**
     * The first callback given to tryInitMelveRen. Only its Map and url overloads forward to
     * AppLog at Level.L1; the varargs overload returns the url unchanged, a(int) returns null and
     * the rest do nothing.
     */
    private static final f_2.d<b_2> monitorCallback;
    private static final f_2.l<b_2> requestMonitor;
    /**
     * It is read first in init and set true only as init's last step; volatile makes a write on
     * one thread visible to init on another.
     */
    private static volatile boolean initialized;

    static {
        MethodCollector.i(2061);
        monitorCallback = new f_2.d<b_2>() {
            @Override
            public void a(Map<String, String> map, boolean isApi) {
                AppLog.a(AppContext.getContext(), map, isApi, Level.L1);
            }

            @Override
            public String a(String url, boolean isApi) {
                return AppLog.a(AppContext.getContext(), url, isApi, Level.L1);
            }

            @Override
            public String a(String url, boolean isApi, Object... args) {
                return url;
            }

            @Override
            public Map<String, String> a(int type) {
                return null;
            }

            @Override
            public void a() {

            }

            @Override
            public void a(String url, long time, b_2 requestInfo) {

            }

            @Override
            public void a(String url, Throwable throwable, long time, b_2 requestInfo) {

            }
        };
        // The second callback given to tryInitMelveRen. The six-argument overload gets the
        // request's throwable, while the five-argument overload gets none and always reports
        // status 200.
        requestMonitor = new f_2.l<b_2>() {
            @Override
            public void a(long duration, long sendTime, String url, String traceCode, b_2 requestInfo, Throwable throwable) {
                // This one-element array goes to ErrorCodeParser.parse with the throwable. The int
                // returned is the status used for every report and for the https rewrite below.
                String[] remoteIp = new String[1];
                int status = ErrorCodeParser.parse(throwable, remoteIp);
                JSONObject json = new JSONObject();
                // ex_name is written only for a non-null throwable whose class name fails the o.a
                // check. ex_message also needs status 1 and the ex_message_open switch.
                if (throwable != null && !o.a(throwable.getClass().getName())) {
                    JsonUtils.INSTANCE.putStrings(json, "ex_name", throwable.getClass().getName());
                    if (status == 1 && com.bytedance.framwork.core.monitor.a_2.a("ex_message_open")) {
                        String stackTrace = null;
                        PrintWriter writer = null;
                        try {
                            StringWriter stringWriter = new StringWriter();
                            writer = new PrintWriter(stringWriter);
                            throwable.printStackTrace(writer);
                            // The throwable's trace goes into one buffer first, then its cause's
                            // trace, then the trace of the cause's own cause, and each step is
                            // skipped when that cause is null.
                            Throwable cause = throwable.getCause();
                            if (cause != null) {
                                cause.printStackTrace(writer);
                                Throwable cause2 = cause.getCause();
                                if (cause2 != null) {
                                    cause2.printStackTrace(writer);
                                }
                            }
                            stackTrace = stringWriter.toString();
                        } catch (Throwable unused) {
                        } finally {
                            if (writer != null) {
                                writer.close();
                            }
                        }
                        if (!o.a(stackTrace)) {
                            JsonUtils.INSTANCE.putStrings(json, "ex_message", stackTrace);
                        }
                    }
                }
                // Falls back to requestInfo's b field for the IP. Only on this path are index (F)
                // and httpIndex (E) taken from c cast to e, and each is added only when above
                // zero.
                if (o.a(remoteIp[0]) && requestInfo != null) {
                    remoteIp[0] = requestInfo.b;
                    if (requestInfo.c != null) {
                        if (((e) requestInfo.c).F > 0) {
                            JsonUtils.INSTANCE.putStrings(json, "index", String.valueOf(((e) requestInfo.c).F));
                        }
                        if (((e) requestInfo.c).E > 0) {
                            JsonUtils.INSTANCE.putStrings(json, "httpIndex", String.valueOf(((e) requestInfo.c).E));
                        }
                    }
                }

                MelveRenHelper.addRequestTimings(requestInfo, json);
                try {
                    if (url.startsWith("https") && (status >= 400 || status < 200)) {
                        url = url.replaceFirst("https", "http");
                    }
                } catch (Throwable unused2) {
                }
                // Download requests go to b only when downloadFileError is on and to a only when
                // downloadFileSuccess is on, and return either way. All other requests go to both,
                // unconditionally.
                if (requestInfo != null && requestInfo.D) {
                    if (com.bytedance.framwork.core.monitor.a_2.a("downloadFileError")) {
                        com.bytedance.framwork.core.monitor.a_2.b(duration, sendTime, url, remoteIp[0], traceCode, status, json);
                    }
                    if (com.bytedance.framwork.core.monitor.a_2.a("downloadFileSuccess")) {
                        com.bytedance.framwork.core.monitor.a_2.a(duration, sendTime, url, remoteIp[0], traceCode, status, json);
                        return;
                    }
                    return;
                }
                com.bytedance.framwork.core.monitor.a_2.b(duration, sendTime, url, remoteIp[0], traceCode, status, json);
                com.bytedance.framwork.core.monitor.a_2.a(duration, sendTime, url, remoteIp[0], traceCode, status, json);
            }

            @Override
            public void a(long duration, long sendTime, String url, String traceCode, b_2 requestInfo) {
                String[] remoteIp = new String[1];
                // remoteIp[0] is still null when checked, so using b depends on o.a's result for
                // null and on requestInfo being non-null.
                if (o.a(remoteIp[0]) && requestInfo != null) {
                    remoteIp[0] = requestInfo.b;
                }
                JSONObject json = new JSONObject();
                MelveRenHelper.addRequestTimings(requestInfo, json);
                com.bytedance.framwork.core.monitor.a_2.a(duration, sendTime, url, remoteIp[0], traceCode, 200, json);
            }
        };
        MethodCollector.o(2061);
    }

    /**
     * This is a no-op once a call has completed. If tryInitMelveRen throws, initialized stays false
     * and a later call runs every step again.
     */
    public static void init(Context context) throws Exception {
        MethodCollector.i(1935);
        if (initialized) {
            MethodCollector.o(1935);
            return;
        }
        ALog.d("ThirdSdkManager", "MelveRenHelper init");
        AppInfoService appInfoService = com.bytedance.news.common.service.manager.d.a(AppInfoService.class);
        // These two steps sit outside any try, so an exception from either leaves init before
        // tryInitMelveRen with initialized still false.
        CronetAdapter.Companion.installAdapter();
        NetworkInitializer.INSTANCE.start();

        try {
            // Dependencies are set before tryInitMelveRen. A failure here is logged and init
            // continues.
            TTNetInit.setMelveRenDepend(MelveRenConfig.getInstance());
            TTNetInit.setCronetDepend(CronetAdapter.Companion.getInstance());
            // isPrivacy true gives security level 0, otherwise 1. If an earlier setter throws, or
            // this lookup returns null, the catch below logs it and no level is set.
            if (com.bytedance.news.common.service.manager.d.a(AppInfoService.class).isPrivacy()) {
                TTNetInit.setAppSecurityLevel(0);
            } else {
                TTNetInit.setAppSecurityLevel(1);
            }
        } catch (Throwable th) {
            ALog.e("MelveRenHelper", "TTNetInit.setMelveRenDepend", th);
        }
        TTNetInit.tryInitMelveRen(context, AppContext.getApplication(), monitorCallback, requestMonitor, null, true);

        try {

            // This runs only after tryInitMelveRen returns. A failure here or in f.a(true) is only
            // logged, and init still finishes and sets initialized.
            TTNetInit.forceInitCronetKernel();

            f.a(true);
        } catch (Throwable th2) {
            ALog.e("MelveRenHelper", "TTNetInit.forceInitCronetKernel", th2);
        }
        // 1 means not BOE and stays 1 when appInfoService is null. The file ends up present when
        // isBoe is true: a missing file is created, and with false an existing file is deleted.
        int notBoe = 1;
        try {
            if (appInfoService != null) {
                if (appInfoService.isBoe()) {
                    notBoe = 0;
                }
            }
            File file = new File(context.getFilesDir(), "melveren_boe.flag");
            if (notBoe != 0 && file.exists()) {
                file.delete();
            }
            if (notBoe == 0 && !file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        initialized = true;
        ALog.d("ThirdSdkManager", "MelveRenHelper init end");
        MethodCollector.o(1935);
    }


    /**
     * A null json returns at once. A throw from any lookup or put is swallowed, so keys put before
     * it stay and later ones are missing.
     */
    static void addNetworkStats(JSONObject json) {
        MethodCollector.i(1993);
        if (json == null) {
            MethodCollector.o(1993);
            return;
        }
        try {
            json.put("nt_band_width", com.bytedance.frameworks.baselib.network.connectionclass.c_2.b().c());
            json.put("cdn_nt_band_width", com.bytedance.frameworks.baselib.network.connectionclass.a_2.a().c());
            json.put("cronet_plugin_install", MelveRenConfig.getInstance().isCronetPluginInstall());
        } catch (Throwable unused) {
        }
        MethodCollector.o(1993);
    }

    /**
     * Returns unchanged if either argument is null. Network stats go in first, then the timing_
     * keys and request_log only when y is 0, req_info only when C is non-null, and download
     * always. A JSONException stops the remaining puts and is reported and logged.
     */
    static void addRequestTimings(b_2 requestInfo, JSONObject json) {
        MethodCollector.i(2059);
        if (requestInfo == null || json == null) {
            MethodCollector.o(2059);
            return;
        }
        addNetworkStats(json);
        try {
            json.put("appLevelRequestStart", requestInfo.d);
            json.put("beforeAllInterceptors", requestInfo.e);
            json.put("requestStart", requestInfo.f);
            json.put("responseBack", requestInfo.g);
            json.put("completeReadResponse", requestInfo.j);
            json.put("requestEnd", requestInfo.k);
            json.put("recycleCount", requestInfo.l);
            if (requestInfo.y == 0) {
                json.put("timing_dns", requestInfo.m);
                json.put("timing_connect", requestInfo.n);
                json.put("timing_ssl", requestInfo.o);
                json.put("timing_send", requestInfo.p);
                json.put("timing_waiting", requestInfo.t);
                json.put("timing_receive", requestInfo.r);
                json.put("timing_total", requestInfo.u);
                json.put("timing_isSocketReused", requestInfo.s);
                json.put("timing_totalSendBytes", requestInfo.v);
                json.put("timing_totalReceivedBytes", requestInfo.w);
                json.put("timing_remoteIP", requestInfo.b);
                json.put("request_log", requestInfo.B);
            }
            if (requestInfo.C != null) {
                json.put("req_info", requestInfo.C);
            }
            json.put("download", requestInfo.D);
        } catch (JSONException exception) {
            com.bytedance.article.common.monitor.stack.b_2.a(exception, "api monitor error.");
            ALog.e("net", "api monitor error");
        }
        MethodCollector.o(2059);
    }
}
