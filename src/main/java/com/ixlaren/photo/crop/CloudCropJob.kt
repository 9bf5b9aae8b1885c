/*
 * Runs the cloud crop for one photo at the given size and detection type, and stores its result in
 * a shared holder. A caller such as CropResultSelector reads that holder after awaiting this job,
 * and the elapsed time is logged around the call.
 */
package com.ixlaren.photo.crop

import android.os.SystemClock
import com.bytedance.edu.tutor.utils.TutorLogger
import com.ixlaren.photo.model.SceneTypeMapper
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import kotlin.jvm.internal.Ref

class CloudCropJob(private val resultHolder: Ref.ObjectRef<DetectionResult?>,
                   private val fragment: PhotoCropFragment, private val width: Int,
                   private val height: Int,
                   private val detectionType: DetectionType) {
    suspend fun runCoroutine() {
        val initTimeMills = SystemClock.elapsedRealtime()
        TutorLogger.debug("云端切题开始运行")
        // The holder is set to null when the view model or payload is missing, and the scene type
        // passed is null when no search mode is set.
        resultHolder.element = fragment.searchViewModel?.searchPayload?.runCloudCrop(width,
            height,
            detectionType,
            fragment.searchViewModel?.searchMode?.let { SceneTypeMapper.toSceneType(it) })
        TutorLogger.debug("云端切题运行完毕, 耗时=${SystemClock.elapsedRealtime() - initTimeMills}")
    }
}
