// Stand-in for the video-editing SDK (com.ss.android.vesdk.runtime): the SDK's runtime, holding the context it was set up with (none until set).
package com.ss.android.vesdk.runtime;

import android.content.Context;

public final class VERuntime {
    private static final VERuntime INSTANCE = new VERuntime();

    public Context context;

    private VERuntime() {
    }

    public static VERuntime getInstance() {
        return INSTANCE;
    }
}
