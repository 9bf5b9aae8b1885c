// Stand-in for the maker's experiment library (com.bytedance.experiment): keeps the application the library was started with.
package com.bytedance.experiment;

import android.app.Application;

public class AppHooks {
    public static final AppHooks instance = new AppHooks();

    public volatile Application application;

    public void attach(Application application) {
        this.application = application;
    }
}
