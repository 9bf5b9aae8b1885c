/*
 * Detects questions in a bitmap. Each call initializes a fresh UInferenceHelper, runs a single
 * prediction and releases the helper, so no model is kept between calls. The result is null if
 * initialization fails.
 */
package com.ixlaren.photo.process.inference

import android.graphics.Bitmap
import com.lightning.edu.ehi.questiondetector.QResult
import com.lightning.edu.ehi.questiondetector.UInferenceHelper
import com.ixlaren.photo.search.PhotoSearchFacade

class QuestionDetector {

    fun detectQuestion(srcBitmap: Bitmap): QResult? {
        val context = PhotoSearchFacade.getContext()
        val helper = UInferenceHelper.initModel(
            context.assets, 1, if (GpuConfig.isGpuEnabled()) 1 else 0, "${context.externalCacheDir}"
        )

        val result = helper?.let { helper.runPredict(srcBitmap) }
        helper?.release()

        return result
    }
}
