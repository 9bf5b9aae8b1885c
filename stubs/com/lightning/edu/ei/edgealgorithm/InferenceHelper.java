// Stand-in for the maker's on-device photo check models (com.lightning.edu.ei.edgealgorithm): no model is loaded; darkness is the photo's mean brightness, blur the mean step between neighbouring pixels, and the orientation is the one given.
package com.lightning.edu.ei.edgealgorithm;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;

public class InferenceHelper {
    /** Mean brightness (0-255) below this is too dark. */
    private static final float DARK_BELOW = 40f;
    /** A blur score (inverse of the mean brightness step) above this is too blurred. */
    private static final float BLUR_THRESHOLD = 0.5f;

    public static Params getVaildParams() {
        return new Params();
    }

    public static InferenceHelper initModel(AssetManager assets, int threads, int gpu, String cacheDir, Params params) {
        return new InferenceHelper();
    }

    public Result runPredict(Bitmap bitmap, Params params) {
        return runPredict(bitmap, 0, params);
    }

    public Result runPredict(Bitmap bitmap, int orientation, Params params) {
        int step = Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 200);
        double sum = 0;
        double edges = 0;
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y += step) {
            int last = -1;
            for (int x = 0; x < bitmap.getWidth(); x += step) {
                int c = bitmap.getPixel(x, y);
                int luma = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                sum += luma;
                if (last >= 0) edges += Math.abs(luma - last);
                last = luma;
                count++;
            }
        }
        Result result = new Result();
        float mean = count == 0 ? 0f : (float) (sum / count);
        float meanStep = count == 0 ? 0f : (float) (edges / count);
        result.darkLabel = params.enable_dark && mean < DARK_BELOW ? 0 : 1;
        result.blurThreshold = BLUR_THRESHOLD;
        result.blurScore = params.enable_blur ? 1f / (1f + meanStep) : 0f;
        result.sceneLabel = 0;
        result.orientation = orientation;
        result.isNewBlurModel = params.use_new_blur_model;
        result.pass = result.darkLabel == 1 && result.blurScore <= BLUR_THRESHOLD;
        return result;
    }
}
