/*
 * Chooses between the cloud and local crop results by awaiting the cloud job first. It then either
 * cancels the local job or waits for it, reports which source was used, and returns the chosen
 * holder's value.
 */
package com.ixlaren.photo.crop

import com.bytedance.edu.tutor.utils.TutorLogger
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.Deferred
import kotlin.jvm.internal.Ref

class CropResultSelector(
    private val cloudJob: Deferred<Unit>,
    private val cloudResult: Ref.ObjectRef<DetectionResult?>,
    private val localJob: Deferred<Unit>,
    private val fragment: PhotoCropFragment,
    private val localResult: Ref.ObjectRef<DetectionResult?>,
) {
    suspend fun runCoroutine(): DetectionResult? {
        cloudJob.await()
        // Only status 0 counts as success. A null cloud result also takes the local path, whose
        // own result may be null.
        val finalResult: DetectionResult? = if (cloudResult.element?.status == 0) {
            // 云侧切题成功
            localJob.cancel()
            TutorLogger.debug("使用云端结果")
            fragment.reportCropSource(true)
            cloudResult.element
        } else {
            ALog.e("SearchPayload", "CloudCrop failed ${cloudResult.element?.status}")
            localJob.await()
            fragment.reportCropSource(false)
            TutorLogger.debug("使用本地结果")
            localResult.element
        }

        return finalResult
    }
}
