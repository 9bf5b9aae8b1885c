/*
 * Runs the reject model on a camera or album image and turns its output into a RecognitionResult
 * that says whether the picture passes and, if not, which check failed. The model comes from the
 * explicit params if given, else from a cached no-orientation model when model optimization is
 * enabled, else from the inference engine using the request orientation. The run is logged,
 * reported as reject_model_cost tagged take or album, and marked on several progress timers.
 */
package com.bytedance.edu.tutor.camera.ability

import com.bytedance.edu.tutor.camera.ability.request.ImageRequest2
import com.bytedance.edu.tutor.camera.component.CameraSettingsHelper
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.lightning.edu.ei.edgealgorithm.Params
import com.lightning.edu.ei.edgealgorithm.Result
import com.ixlaren.photo.model.PicFrom
import com.ixlaren.photo.process.inference.ModelCache
import com.ixlaren.photo.process.inference.PhotoInferenceEngine
import com.ixlaren.photo.search.PhotoSearchFacade
import com.ixlaren.photo.upload.PhotoMonitor
import com.ss.android.agilelogger.ALog

class RejectModelChecker(private val params: Params? = null) {
    fun recognize(request: ImageRequest2): RecognitionResult? {
        val start = System.currentTimeMillis()
        ALog.i("SearchPayload", "拒识模型开始执行")
        ProgressTimer.instance.mark("take_camera_from_system", "拒识模型开始执行")
        val result = if ( params != null) {
            ModelCache.getOrCreate(params).predict(request.bitmap, 0)
        } else if (CameraSettingsHelper.instance.isModelOptEnabled() ) {
            ModelCache.getOrCreate(ModelCache.noOrientationParams).predict(request.bitmap, 0)
        } else {
            PhotoInferenceEngine.obtain(PhotoSearchFacade.getContext())
                .predict(PhotoSearchFacade.getContext(), request.orientation, request.bitmap)
        }
        ProgressTimer.instance.mark("take_camera_from_system", "拒识模型执行完成")
        ALog.i("SearchPayload","拒识结果 ${result}")
        PhotoMonitor.apply {
            reportCostTime(
                "reject_model_cost",
                System.currentTimeMillis() - start,
                request.searchMode?.tabName,
                if ( request.picFrom == PicFrom.CAMERA)"take" else "album"
            )
        }
        ProgressTimer.instance.mark("show-multi-questions-number", "拒识判断完成")
        ProgressTimer.instance.mark("show-correction-questions-number", "拒识判断完成")
        ProgressTimer.instance.mark("take-photo-for-single-question", "拒识判断完成")
        ProgressTimer.instance.mark("take-photo-for-multi-questions", "拒识判断完成")
        // A null model result gives null; detectTimeMs also counts the reporting steps above.
        return result?.let {
            buildResult(it, System.currentTimeMillis() - start)
        }
    }

    private fun buildResult(ret: Result, consumeTime: Long): RecognitionResult {
        // failReason is 0 on pass; otherwise the first matching check wins: darkLabel 0 gives 1,
        // blurScore above blurThreshold gives 2, nonzero sceneLabel gives 3, and if none match it
        // stays 0 while isPass is false.
        return RecognitionResult(
            ret.pass,
            if (ret.pass) 0 else if (ret.darkLabel == 0) 1 else if (ret.blurScore > ret.blurThreshold) 2 else if(ret.sceneLabel != 0) 3 else 0,
            consumeTime,
            ret.orientation,
            ret.isNewBlurModel,
            ret.blurScore,
            ret.status
        )
    }

    /**
     * Defaults give a passing result with blurScore -1; originState carries the model's status.
     */
    data class RecognitionResult(
        val isPass: Boolean = true,
        val failReason: Int = 0,
        val detectTimeMs: Long = 0L,
        val orientation: Int = 0,
        val isNewBlurModel: Boolean = false,
        val blurScore: Float = -1f,
        val originState:Int = 0
    ) {
        companion object
    }

    companion object
}
