/*
 * Tracks whether install has started, keeping a static in-memory flag backed by a boolean in the
 * "ug_install_settings_pref" shared preferences. markInstallStarted sets the flag at once and
 * hands the preference write to c_2.a; hasInstallStarted checks the forced-install setting, then
 * the null context, then the flag, then the stored value. Paired MethodCollector calls bracket
 * each instrumented method, and every return path calls o before returning.
 */
package com.ss.android.deviceregister.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.common.utility.b.c_2;
import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.ss.android.deviceregister.DeviceRegisterEnv;
import com.ss.android.deviceregister.utils.SingletonHolder;

public class InstallStatus {

    /**
     * Set only by markInstallStarted and never cleared, so once true, hasInstallStarted skips the
     * preference read.
     */
    private static boolean installStarted;

    public static SingletonHolder<SharedPreferences> prefsHolder;

    static {
        MethodCollector.i(32603);
        // The holder creates preferences from the Context passed to get, which create reads as
        // p[0].
        prefsHolder = new SingletonHolder<SharedPreferences>() {
            @Override
            protected SharedPreferences create(Object... p) {
                return ((Context) p[0]).getSharedPreferences("ug_install_settings_pref", Context.MODE_PRIVATE);
            }
        };
        MethodCollector.o(32603);
    }

    public static boolean hasInstallStarted(Context sContext) {
        MethodCollector.i(32464);
        // A forced install returns true even when the context is null.
        if (DeviceRegisterEnv.isInstallForced()) {
            MethodCollector.o(32464);
            return true;
        } else if (null == sContext) {
            MethodCollector.o(32464);
            return false;
        }
        // 内存缓存，防止每次都取
        if (installStarted) {
            MethodCollector.o(32464);
            return true;
        }
        boolean started = getPrefs(sContext).getBoolean("_install_started_v2", false);
        MethodCollector.o(32464);
        return started;
    }

    private static SharedPreferences getPrefs(Context sContext) {
        MethodCollector.i(32471);
        SharedPreferences preferences = prefsHolder.get(sContext);
        MethodCollector.o(32471);
        return preferences;
    }

    public static void markInstallStarted(final Context context) {
        MethodCollector.i(32602);
        installStarted = true;
        c_2.a(new Runnable() {
            @Override
            public void run() {
                prefsHolder.get(context).edit().putBoolean("_install_started_v2", true).apply();
            }
        });
        MethodCollector.o(32602);

    }
}
