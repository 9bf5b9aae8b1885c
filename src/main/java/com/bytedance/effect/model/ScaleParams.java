/*
 * Holds a single integer scale passed to EffectProcessor methods.
 */
package com.bytedance.effect.model;

public class ScaleParams {
    public int scale;

    public ScaleParams() {
    }

    public ScaleParams(int resizeRatio) {
        this.scale = resizeRatio;
    }
}
