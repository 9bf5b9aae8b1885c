// Stand-in for the maker's settings library (com.bytedance.news.common.settings): holds the application context the settings are kept under.
package com.bytedance.news.common.settings.internal;

import android.content.Context;

public class b_2 {
    private static volatile Context context;

    public static void a(Context c) { context = c == null ? null : c.getApplicationContext(); }

    /** The application context, or null before the settings are configured. */
    public static Context b() { return context; }

    public static Context getContext() { return context; }
    public static Context context() { return context; }

    public static Context get() { return context; }
    public static Context current() { return context; }
    public static Context getInstance() { return context; }
}
