package com.bytedance.edu.tutor.camera.component.camera

import android.graphics.Bitmap
import com.ixlaren.photo.sensor.LightStatus
import kotlinx.coroutines.flow.StateFlow

/**
 * Contract for camera binding.
 */
interface CameraHost {

    /**
     * @return whether camera is under preview
     */
    fun isPreviewActive(): Boolean

    /**
     * [status] torch status change
     */
    fun setTorch(status: Boolean)

    /**
     * light status flow
     */
    fun lightStatusFlow(): StateFlow<LightStatus?>

    /**
     * request frame capture in a non-suspend way.
     * @see awaitFrame
     */
    fun requestFrame(maxSdr: Int, callback: (Bitmap?) -> Unit)

    /**
     * @see requestFrame
     */
    suspend fun awaitFrame(maxSdr: Int)
}
