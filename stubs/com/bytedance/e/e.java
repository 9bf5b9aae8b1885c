// Stand-in for the maker's experiment library entry (com.bytedance.e): starts com.bytedance.experiment.ExperimentManager
// with the app's settings parser, JSON parser, exposure and network callbacks, and refreshes its values.
package com.bytedance.e;

import android.app.Application;

import com.bytedance.experiment.DefaultsProvider;
import com.bytedance.experiment.ExperimentManager;
import com.bytedance.experiment.SettingsSource;
import com.bytedance.experiment.TaskExecutor;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * The app's settings reader, JSON parser and network getter are wrapped as the experiment
 * library's interfaces and handed to ExperimentManager.init. Each exposure reaches both callbacks:
 * once as "key=value" and once as an abtest_exposure event. c() queues a refresh on the task
 * thread, but only after a(true) has been called.
 */
public class e {
    public interface EventCallback {
        void onEvent(String event, JSONObject params);
    }

    public interface ExposureCallback {
        void onExposure(String vid);
    }

    public interface NetCallback {
        String get(String url);
    }

    public static volatile EventCallback eventCallback;
    private static volatile boolean autoRefresh;

    public static void a(EventCallback callback, boolean a, boolean b) {
        eventCallback = callback;
    }

    public static void a(Application application, String url, boolean flag, final m settings, final l parser,
            final ExposureCallback exposure, final NetCallback net) {
        ExperimentManager.init(application, url, flag,
                new SettingsSource() {
                    @Override
                    public <T> T getSetting(String key, Type type, T defaultValue) {
                        return settings.a(key, type, defaultValue);
                    }
                },
                new DefaultsProvider() {
                    @Override
                    public <T> T parse(String value, Type type) {
                        return parser.a(value, type);
                    }
                },
                (key, value) -> {
                    if (exposure != null) exposure.onExposure(key + "=" + value);
                    if (eventCallback != null) {
                        try {
                            eventCallback.onEvent("abtest_exposure", new JSONObject().put("key", key).put("value", value));
                        } catch (Exception ignored) {
                        }
                    }
                },
                net::get);
    }

    /** Turns on fetching: the values are fetched now and on each later c(). */
    public static void a(boolean enable) {
        autoRefresh = enable;
        if (enable) c();
    }

    public static void c() {
        if (!autoRefresh) return;
        TaskExecutor.submit(() -> {
            ExperimentManager.ensureInit();
            ExperimentManager.client.refresh();
        });
    }
}
