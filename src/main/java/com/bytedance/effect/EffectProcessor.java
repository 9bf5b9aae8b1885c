/*
 * Declares an effect-processing contract in which every method has a fallback body: the int
 * methods return -1, the bitmap method returns null and Free does nothing, so an implementation
 * overrides only what it supports.
 */
package com.bytedance.effect;

import android.graphics.Bitmap;

import com.bytedance.effect.callback.InitCallback;
import com.bytedance.effect.exception.EffectException;
import com.bytedance.effect.model.FrameInfo;
import com.bytedance.effect.model.InitConfig;
import com.bytedance.effect.model.ProcessOptions;
import com.bytedance.effect.model.ScaleParams;
import com.bytedance.effect.model.TextureCoords;

public interface EffectProcessor {
    default int Init(int width, int height, int layer_id, int resource_id, String c_config, String model_path, String effect_path, int effect_count, int max_faces) {
        return -1;
    }

    /**
     * Adds InitConfig and InitCallback; the default ignores both and never calls back.
     */
    default int Init(int width, int height, int layer_id, int resource_id, String c_config, String model_path, String effect_path, int effect_count, int max_faces, InitConfig config, InitCallback success) {
        return -1;
    }

    default int Init(int width, int height, int layer_id, int resource_id, String c_config, String model_path, String effect_path, int effect_count, int max_faces, int category) {
        return -1;
    }

    default int ProcessTexture(int Width, int Height, int position, FrameInfo gravity, ScaleParams width, ProcessOptions sensor_pixel) {
        return -1;
    }

    default int ProcessOesTexture(int texture, int width_orig, int height_orig, float[] mat, FrameInfo surface, ScaleParams width_ratio, ProcessOptions height_ratio, TextureCoords orientation) {
        return -1;
    }

    /**
     * Callers must handle the checked EffectException even though the default body only returns
     * null.
     */
    default Bitmap ProcessMultiScaleBitmap(Bitmap src, int transform, ScaleParams orientation, ProcessOptions maxOutHeight) throws EffectException {
        return null;
    }

    default int GetQueuingTaskNum() {
        return -1;
    }

    default void Free() {
    }
}
