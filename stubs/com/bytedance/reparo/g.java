// Stand-in for the maker's hot-fix loader (com.bytedance.reparo): plain; it keeps the configuration and loads no patch.
package com.bytedance.reparo;

import android.util.Log;

import java.io.File;

public final class g {
    private static final g INSTANCE = new g();
    private IReparoConfig config;

    private g() {
    }

    public static g a() {
        return INSTANCE;
    }

    /** Initializes with the app's configuration. */
    public void a(IReparoConfig config) {
        this.config = config;
    }

    /** Checks the server for patches: no hot-fix server here, so nothing is fetched. */
    public void c() {
        Log.i("Reparo", "remote patch check skipped: no hot-fix server");
    }

    /** Loads a local patch file: patches are not applied by this stand-in. */
    public void a(File patchFile) {
        Log.i("Reparo", "patch not applied: " + patchFile);
    }
}
