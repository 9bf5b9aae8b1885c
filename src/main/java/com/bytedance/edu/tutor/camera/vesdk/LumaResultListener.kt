package com.bytedance.edu.tutor.camera.vesdk

/**
 * Luma detection result listener
 */
public interface LumaResultListener {

    /**
     * Fired when detection completes.
     *
     * @param isDark whether the scene is detected as dark
     */
    public fun onResult(isDark: Boolean)
}
