// Stand-in for the camera SDK (com.ss.android.vesdk): the recorder over the camera device. There is no camera here, so a capture hands back a plain frame of the requested size and brightness detection reports normal light for each frame asked for.
package com.ss.android.vesdk;

import android.content.Context;
import android.graphics.Bitmap;
import com.ss.android.vesdk.lens.VELumaDetectParams;

public class VERecorder {
    public final String workDir;
    public final Context context;

    public VERecorder(String workDir, Context context) {
        this.workDir = workDir;
        this.context = context;
    }

    /** Receives a captured frame; status 0 means success. */
    public interface c_2 {
        void onShotScreen(Bitmap bitmap, int status);
    }

    /** Receives brightness detection frames (1 is normal light), errors and infos. */
    public interface q {
        void a(int flag, float luma, int extra);

        void a(int flag, int code, String msg);

        void a(int flag, int info, int extra, String msg);
    }

    /** Captures one frame of the requested size. */
    public int a(as request) {
        if (request == null || request.callback == null) {
            return -1;
        }
        VESize size = request.size;
        if (size == null || size.width <= 0 || size.height <= 0) {
            request.callback.onShotScreen(null, -1);
            return -1;
        }
        request.callback.onShotScreen(Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888), 0);
        return 0;
    }

    /** Runs brightness detection over the requested number of frames. */
    public int a(VELumaDetectParams params, q listener) {
        for (int i = 0; i < params.detectFrames; i++) {
            listener.a(params.algorithmFlag, 1.0f, 0);
        }
        return 0;
    }
}
