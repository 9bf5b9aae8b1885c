// Stand-in for the maker's performance monitor (com.bytedance.apm): its entry point; it keeps the start-up and monitor set-ups it is given and sends nothing.
package com.bytedance.apm;

import android.content.Context;

import com.bytedance.apm.config.b_2;
import com.bytedance.apm.config.c_2;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private volatile Context context;
    private volatile b_2 initConfig;
    private volatile c_2 monitorConfig;

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }

    /** Sets the monitor up at the app's start. */
    public void a(Context appContext, b_2 config) {
        context = appContext.getApplicationContext();
        initConfig = config;
    }

    /** Starts monitoring with the given set-up. */
    public void a(c_2 config) {
        monitorConfig = config;
    }
}
