// Stand-in for the on-device question detection engine (com.lightning.edu.ehi.questiondetector): no model ships here, so no helper is made and callers take their no-model path.
package com.lightning.edu.ehi.questiondetector;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

public class UInferenceHelper {
    /** Loads the detection model from the assets; there is none here, so this gives null. */
    public static UInferenceHelper initModel(AssetManager assets, int threads, int useGpu, String cacheDir) {
        return null;
    }

    public QResult runPredict(Bitmap bitmap) {
        return null;
    }

    public void release() {
    }
}
