// Stand-in for the maker's crash-guard library (com.bytedance.platform.godzilla.b.a): the crash portrait plugin; it consumes an uncaught exception that matches one of the portraits its callback lists, and reports the match.
package com.bytedance.platform.godzilla.b.a;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.platform.godzilla.common.c_2;
import com.bytedance.platform.godzilla.plugin.Plugin;

import java.util.List;

public class a_2 extends Plugin {
    private final a_3 callback;

    public a_2(a_3 callback, Context context) {
        this.callback = callback;
    }

    @Override
    public String getPluginName() {
        return "CrashPortraitPlugin";
    }

    @Override
    public boolean consumeUncaughtException(Thread thread, Throwable throwable) {
        List<c_2> portraits = callback.a();
        if (throwable == null || portraits == null) {
            return false;
        }
        for (c_2 portrait : portraits) {
            if (matches(portrait, thread, throwable)) {
                portrait.e = callback.b();
                portrait.f = String.valueOf(callback.c());
                portrait.i = Build.VERSION.RELEASE;
                callback.a(portrait);
                return true;
            }
        }
        return false;
    }

    private boolean matches(c_2 portrait, Thread thread, Throwable throwable) {
        if (!same(portrait.a, Application.getProcessName())
                || !same(portrait.d, thread == null ? null : thread.getName())
                || !same(portrait.h, throwable.getClass().getName())
                || !same(portrait.e, callback.b())) {
            return false;
        }
        if (!TextUtils.isEmpty(portrait.g)
                && (throwable.getMessage() == null || !throwable.getMessage().contains(portrait.g))) {
            return false;
        }
        if (TextUtils.isEmpty(portrait.b) && TextUtils.isEmpty(portrait.c)) {
            return true;
        }
        for (StackTraceElement frame : throwable.getStackTrace()) {
            if (same(portrait.b, frame.getClassName()) && same(portrait.c, frame.getMethodName())) {
                return true;
            }
        }
        return false;
    }

    private static boolean same(String expected, String actual) {
        return TextUtils.isEmpty(expected) || expected.equals(actual);
    }

    /** Hands the plugin its portraits and versions and takes each match. */
    public interface a_3 {
        void a(c_2 crashPortrait);

        String b();

        List<c_2> a();

        int c();
    }
}
