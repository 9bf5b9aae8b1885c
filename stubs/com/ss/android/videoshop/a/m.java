// Stand-in for the video view toolkit (com.ss.android.videoshop.a): its set-up, which keeps the application context that its views' players are made with.
package com.ss.android.videoshop.a;

import android.content.Context;

public final class m {
    private static volatile Context appContext;

    private m() {
    }

    public static void a(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
