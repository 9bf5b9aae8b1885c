// Stand-in for Fresco's shrunk entry point (com.facebook.drawee.a.a): c_2.a starts Fresco with the given pipeline config; hands on to the served Fresco.
package com.facebook.drawee.a.a;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public final class c_2 {
    private c_2() {
    }

    public static void a(Context context, ImagePipelineConfig config) {
        Fresco.initialize(context, config);
    }
}
