// Stand-in for the maker's settings library (com.bytedance.news.common.settings): hands out each settings interface's Impl, fetches the settings through the app's request service and hands each update to the Impls and listeners.
package com.bytedance.news.common.settings;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import com.bytedance.news.common.service.manager.ServiceManager2;
import com.bytedance.news.common.settings.api.SettingsResponse;
import com.bytedance.news.common.settings.api.SettingsUpdateListener;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.e;
import com.bytedance.news.common.settings.api.i;
import com.bytedance.news.common.settings.internal.b_2;
import com.bytedance.news.common.settings.internal.f;
import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;

/**
 * A settings interface X is served by the class X$$Impl, built once with the settings store. The
 * Impl reads each key from the store, else from its default provider. An update from the server
 * is kept on the device (so the next start reads it), handed to every Impl built so far (each
 * stores its keys) and to the listeners; an Impl built later takes the kept update when built.
 */
public class SettingsManager {
    private static final String TAG = "SettingsManager";
    private static final Map<Class<?>, Object> IMPLS = new ConcurrentHashMap<>();
    private static final List<SettingsUpdateListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static volatile SettingsConfig config;
    private static volatile i storage;
    private static volatile long lastFetchTime = -1;
    private static final SettingsManager INSTANCE = new SettingsManager();

    private static synchronized SettingsConfig config() {
        if (config == null) {
            SettingsConfigProvider provider = ServiceManager2.getService(SettingsConfigProvider.class);
            if (provider == null) return null;
            config = provider.getConfig();
            if (config != null && config.context != null) {
                b_2.a(config.context);
                storage = new i(b_2.b());
            }
        }
        return config;
    }

    public static <T> T obtain(Class<T> clazz) {
        Object impl = IMPLS.get(clazz);
        if (impl == null) {
            synchronized (IMPLS) {
                impl = IMPLS.get(clazz);
                if (impl == null) {
                    impl = create(clazz);
                    IMPLS.put(clazz, impl);
                }
            }
        }
        return clazz.cast(impl);
    }

    private static Object create(Class<?> clazz) {
        config();
        try {
            Class<?> implClass = Class.forName(clazz.getName() + "$$Impl", true, clazz.getClassLoader());
            Constructor<?> constructor = implClass.getDeclaredConstructors()[0];
            constructor.setAccessible(true);
            Object impl = constructor.getParameterCount() == 0
                    ? constructor.newInstance() : constructor.newInstance(storage);
            if (impl instanceof ISettings && b_2.b() != null) {
                // No update passed: the Impl takes the one kept on the device, if it is behind it.
                ((ISettings) impl).updateSettings(null);
            }
            return impl;
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("no settings implementation for " + clazz.getName(), ex);
        }
    }

    public static <T> T get(Class<T> clazz) { return obtain(clazz); }
    public static <T> T getSettings(Class<T> clazz) { return obtain(clazz); }
    public static <T> T getSettingsData(Class<T> clazz) { return obtain(clazz); }
    public static <T> T getValue(Class<T> clazz) { return obtain(clazz); }
    public static <T> T obtainSettings(Class<T> clazz) { return obtain(clazz); }
    public static <T> T a(Class<T> clazz) { return obtain(clazz); }

    /** The settings update last kept on the device, or null before the first fetch. */
    public static e obtainSettings(Context context) {
        config();
        Context c = b_2.b() != null ? b_2.b() : context;
        return c == null ? null : f.a(c).a("");
    }

    public static SettingsManager getInstance(Context context) {
        return INSTANCE;
    }

    /** All settings last kept on the device, key to value; null before the first fetch. */
    public JSONObject getJson() {
        e kept = obtainSettings((Context) null);
        return kept == null ? null : kept.a;
    }

    public static void registerListener(SettingsUpdateListener listener, boolean onMainThread) {
        if (listener != null) LISTENERS.add(listener);
    }

    /**
     * Fetches the settings on the configured executor: always when forced, else once the update
     * interval has passed since the last fetch.
     */
    public static void updateSettings(boolean force) {
        final SettingsConfig c = config();
        if (c == null || c.requestService == null) return;
        long now = SystemClock.elapsedRealtime();
        synchronized (SettingsManager.class) {
            if (!force && lastFetchTime >= 0 && now - lastFetchTime < c.updateInterval) return;
            lastFetchTime = now;
        }
        Runnable fetch = () -> fetch(c);
        if (c.executor != null) c.executor.execute(fetch);
        else fetch.run();
    }

    private static void fetch(SettingsConfig c) {
        SettingsResponse response;
        try {
            response = c.requestService.request();
        } catch (Throwable t) {
            Log.w(TAG, "settings request failed", t);
            return;
        }
        if (response == null || !response.success || response.settingsData == null) return;
        JSONObject json = response.settingsData.a != null ? response.settingsData.a : new JSONObject();
        String token = response.settingsData.c != null ? response.settingsData.c
                : Integer.toHexString(json.toString().hashCode());
        e update = new e(json, token);
        if (b_2.b() != null) f.a(b_2.b()).a("", update);
        for (Object impl : IMPLS.values()) {
            if (impl instanceof ISettings) {
                try {
                    ((ISettings) impl).updateSettings(update);
                } catch (Throwable t) {
                    Log.w(TAG, "settings update failed in " + impl.getClass().getName(), t);
                }
            }
        }
        for (SettingsUpdateListener listener : LISTENERS) {
            listener.onSettingsUpdate(update);
        }
        if (c.reporter != null && response.vidInfo != null) {
            String vid = response.vidInfo.optString("vid");
            if (!vid.isEmpty()) c.reporter.onVidUpdate(vid);
        }
    }
}
