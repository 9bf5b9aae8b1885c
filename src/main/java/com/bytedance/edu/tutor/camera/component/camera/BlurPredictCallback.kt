/*
 * Takes one screenshot from the recorder, scores its blur with a cached model and resumes a
 * waiting coroutine with whether focusing is needed. The shared startTime reference first measures
 * how long the capture took, then is reset so the second interval covers only the prediction. A
 * null bitmap or non-zero status counts as needing focus, and the result is also stored on the
 * fragment's focusReady flag.
 */
package com.bytedance.edu.tutor.camera.component.camera

import android.graphics.Bitmap
import com.bytedance.edu.tutor.utils.TutorLogger
import com.ixlaren.photo.process.inference.ModelCache
import com.ss.android.vesdk.VERecorder
import kotlinx.coroutines.CancellableContinuation
import kotlin.jvm.internal.Ref

internal class BlurPredictCallback(
    private val cont: CancellableContinuation<Boolean>,
    private val startTime: Ref.LongRef,
    private val orientation: Int,
    private val fragment: VECameraFragment,
) : VERecorder.c_2 {
    override fun onShotScreen(bitmap: Bitmap?, status: Int) {
        // A callback that arrives after the wait was cancelled or already resumed does nothing.
        if (cont.isActive) {
            val takePictureCostTime = System.currentTimeMillis() - startTime.element
            startTime.element = System.currentTimeMillis()

            // A score of 2.5 gives true; exactly 2.0 gives false, since the comparison is strict.
            val needFocus = if (bitmap != null && status == 0) {
                val res = ModelCache.getOrCreate(ModelCache.getBlurOnlyParams()).predict(bitmap, orientation)
                // A missing result counts as blurry, so focusing is still requested
                val blurry = res == null || res.blurScore > 2.0f
                val predictCostTimeTotal = System.currentTimeMillis() - startTime.element
                TutorLogger.instance.info(
                    fragment.resolveLogTag(),
                    "预取帧判断是否需要对焦 focus，res = blurScore:${res?.blurScore}" +
                            ", takePictureCostTime:$takePictureCostTime" +
                            ", predictCostTimeTotal:$predictCostTimeTotal" +
                            ", blurCostTime:${res?.blurCost}"
                )
                blurry
            } else {
                true
            }
            fragment.focusReady = needFocus
            cont.resume(needFocus, BlurResultCancelHandler)
        }
    }
}
