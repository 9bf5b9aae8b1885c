// Stand-in for the on-device ML SDK (com.bytedance.pitaya.api.bean): an image handed to or back from a task.
package com.bytedance.pitaya.api.bean;

import android.graphics.Bitmap;

public class PTYCvMat {
    private final Bitmap bitmap;

    public PTYCvMat(Bitmap bitmap, Object pixels) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
