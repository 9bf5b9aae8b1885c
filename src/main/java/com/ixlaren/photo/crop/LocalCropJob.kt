/*
 * Runs the local crop for the given index without suspending, stores the result in the shared
 * holder that CropResultSelector reads, and marks it as a fallback. The run time is logged.
 */
package com.ixlaren.photo.crop

import android.os.SystemClock
import com.bytedance.edu.tutor.utils.TutorLogger
import kotlin.jvm.internal.Ref

class LocalCropJob(
    private val resultHolder: Ref.ObjectRef<DetectionResult?>,
    private val fragment: PhotoCropFragment, private val index: Int
) {
    fun runCoroutine() {
        val initTimeMills = SystemClock.elapsedRealtime()
        TutorLogger.debug("本地切题开始运行")
        // The holder becomes null if the view model, the payload or the crop result is missing.
        resultHolder.element =
            fragment.searchViewModel?.searchPayload?.runLocalCrop(index)?.apply {
                // mark the result as produced by the local fallback
                fallBack = 1
            }
        TutorLogger.debug("本地切题完成, 耗时=${SystemClock.elapsedRealtime() - initTimeMills}")
    }
}
