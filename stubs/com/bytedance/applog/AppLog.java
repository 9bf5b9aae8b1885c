// Stand-in for the maker's analytics SDK (com.bytedance.applog): plain; events are only written to the log, nothing is sent; once started it registers the device with the app's server (the setting hippo.server.url) through the app's HTTP client and keeps the device and install ids.
package com.bytedance.applog;

import android.util.Log;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.bdinstall.Level;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    /** Where the ids are kept, under "device_id" and "install_id". */
    private static final String STATS = "applog_stats";
    /** The register path of the app's device registration address (RegisterConfig2.getRegisterUrls). */
    private static final String REGISTER_PATH = "/service/2/device_register/";

    public static void onEventV3(String event, JSONObject params) {
        Log.d("AppLog", event + " " + params);
    }

    /** The experiment id (vid) events are tagged with; kept here, as nothing is sent. */
    public static volatile String vid;

    private static volatile String did;
    private static volatile String iid;
    /** Whether requests are encrypted; kept, the register call goes to this machine. */
    public static volatile boolean encrypt = true;
    private static final Map<String, Object> headerExtras = new HashMap<>();
    private static final List<g_2> listeners = new CopyOnWriteArrayList<>();
    private static Context context;
    private static m_2 config;
    private static Thread registering;

    public static void updateVid(String vid) {
        AppLog.vid = vid;
    }

    /** Fills the request header of the given level with the device and install ids, once registered. */
    public static void a(Context context, Map<String, ? super String> header, boolean withCommon, Level level) {
        if (did != null) {
            header.put("device_id", did);
        }
        if (iid != null) {
            header.put("install_id", iid);
        }
    }

    /** The same as a(context, header, withCommon, level), under its long name. */
    public static void putCommonParams(Context context, Map<String, ? super String> params, boolean withCommon, Level level) {
        a(context, params, withCommon, level);
    }

    /** The device's UUID; the stand-in's registration gives none. */
    public static String l() {
        return null;
    }

    /** The device's open UDID; the stand-in's registration gives none. */
    public static String o() {
        return null;
    }

    /** The exposed experiment ids become the vid events are tagged with. */
    public static void c(String vidInfo) {
        vid = vidInfo;
    }

    private static final AppLog INSTANCE = new AppLog();

    public static AppLog a() {
        return INSTANCE;
    }

    /** Adds the device and install ids, once registered, to the url's query (the SDK's instance form). */
    public String a(Context context, CharSequence url, boolean withCommon, Level level) {
        return a(context, url.toString(), withCommon, level);
    }

    /** Adds the device and install ids, once registered, to the url's query. */
    public static String a(Context context, String url, boolean withCommon, Level level) {
        android.net.Uri.Builder builder = android.net.Uri.parse(url).buildUpon();
        if (did != null) {
            builder.appendQueryParameter("device_id", did);
        }
        if (iid != null) {
            builder.appendQueryParameter("install_id", iid);
        }
        return builder.build().toString();
    }

    public static void a(boolean encrypt) {
        AppLog.encrypt = encrypt;
    }

    /** Replaces the extras sent in the register header. */
    public static synchronized void a(Map<String, Object> extras) {
        headerExtras.clear();
        headerExtras.putAll(extras);
    }

    /** Told the register header just before it is sent, to add the host's own fields. */
    public interface HeaderCustomTimelyCallback {
        void a(JSONObject header);
    }

    private static volatile HeaderCustomTimelyCallback headerCustomCallback;

    public static void a(HeaderCustomTimelyCallback callback) {
        headerCustomCallback = callback;
    }

    /** Adds an id listener; ids known already are told at once. */
    public static void a(g_2 listener) {
        listeners.add(listener);
        if (did != null && iid != null) {
            listener.a(did, iid, null);
        }
    }

    /** Starts the SDK: the ids an earlier registration stored are loaded, else the device is registered. */
    public static synchronized void a(Context context, m_2 config) {
        AppLog.context = context.getApplicationContext();
        AppLog.config = config;
        SharedPreferences stats = AppLog.context.getSharedPreferences(STATS, Context.MODE_PRIVATE);
        if (did == null || iid == null) {
            did = stats.getString("device_id", null);
            iid = stats.getString("install_id", null);
        }
        if (did == null || iid == null || did.isEmpty() || iid.isEmpty()) {
            did = null;
            iid = null;
            register();
        }
    }

    public static String j() {
        return did;
    }

    /** The app id the SDK was started with. */
    public static String h() {
        return config == null ? null : config.appId;
    }

    public static String k() {
        return iid;
    }

    public static String getDid() {
        return did;
    }

    public static String getIid() {
        return iid;
    }

    public static String getOpenUdid() {
        return o();
    }

    /** The signed-in user's id (0 when signed out), kept as the app sets it; the stand-in's events do not carry it. */
    public static volatile long userId;

    public static void a(long uid) {
        userId = uid;
    }

    /** Forgets the ids. */
    public static void t() {
        did = null;
        iid = null;
    }

    public static Reset b(Context context) {
        return new Reset();
    }

    /** Registers the device again once its flags are set. */
    public static class Reset {
        public Reset a(boolean flag) {
            return this;
        }

        public void a() {
            if (config != null) {
                register();
            }
        }
    }

    /** Registers on a worker thread, trying again each second until the app's server answers with the ids. */
    private static synchronized void register() {
        if (registering != null && registering.isAlive()) {
            return;
        }
        registering = new Thread(() -> {
            while (did == null || iid == null) {
                try {
                    registerOnce();
                } catch (Exception error) {
                    Log.w("AppLog", "device register failed: " + error);
                }
                if (did == null || iid == null) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException stop) {
                        return;
                    }
                }
            }
        }, "AppLog-register");
        registering.setDaemon(true);
        registering.start();
    }

    private static void registerOnce() throws Exception {
        String server = System.getProperty("hippo.server.url");
        if (server == null || server.isEmpty() || config.httpClient == null) {
            return;
        }
        SharedPreferences stats = context.getSharedPreferences(STATS, Context.MODE_PRIVATE);
        String client = stats.getString("clientudid", null);
        if (client == null) {
            client = UUID.randomUUID().toString();
            stats.edit().putString("clientudid", client).apply();
        }
        JSONObject header = new JSONObject();
        synchronized (AppLog.class) {
            for (Map.Entry<String, Object> extra : headerExtras.entrySet()) {
                header.put(extra.getKey(), extra.getValue());
            }
        }
        for (Map.Entry<String, Object> param : config.platformParams.entrySet()) {
            header.put(param.getKey(), param.getValue());
        }
        header.put("clientudid", client);
        header.put("aid", config.appId);
        header.put("channel", config.channel);
        header.put("update_version_code", config.updateVersionCode);
        HeaderCustomTimelyCallback custom = headerCustomCallback;
        if (custom != null) {
            custom.a(header);
        }
        JSONObject body = new JSONObject().put("header", header);
        String url = (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + REGISTER_PATH;
        JSONObject answer = new JSONObject(config.httpClient.a(url, body.toString().getBytes(StandardCharsets.UTF_8), "application/json"));
        String newDid = answer.optString("device_id");
        String newIid = answer.optString("install_id");
        if (newDid.isEmpty() || newIid.isEmpty()) {
            return;
        }
        stats.edit().putString("device_id", newDid).putString("install_id", newIid).apply();
        String oldDid = did;
        String oldIid = iid;
        did = newDid;
        iid = newIid;
        for (g_2 listener : listeners) {
            listener.a(true, oldDid, newDid, oldIid, newIid, null, null);
        }
    }
}
