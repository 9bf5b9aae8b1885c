/*
 * Runs recognition through a native library. recognize turns the point lists and answers into
 * arrays and passes them to the native call together with the handle of a lazily built
 * PlatformInference. It returns an empty OcrResult when the native call gives null. release reads
 * the same lazy property, so calling it before any recognize creates a native instance only to
 * delete it.
 */
package com.renvenia.m.lib.tutor_ocr_client

import android.graphics.PointF
import com.SystemApiHooks

class OcrClientEngine(private val inference: ((List<ByteArray>) -> Array<FloatArray>)? = null) {

    companion object {
        init {
            // This runs when the class is first initialized, so the library is loaded before any
            // external function here is called.
            SystemApiHooks.loadLibrary("tutor_ocr_client")
        }
    }

    /**
     * Built on the first recognize or release call, which is also when the native instance is
     * allocated.
     */
    private val platform by lazy { PlatformInference(inference) }

    private external fun nativeOcr(
        handle: Long,
        ratio: Float, lines: Array<Array<PointF>>, answers: Array<String>,
        isFrame: Boolean

    ): OcrResult?


    fun recognize(
        lines: List<List<PointF>>,
        ratio: Float,
        answers: List<String>,
        isFrame: Boolean

    ): OcrResult {
        return nativeOcr(
            platform.handle, ratio,
            lines.map { it.toTypedArray() }.toTypedArray(), answers.toTypedArray(),
            isFrame
        ) ?: OcrResult()
    }

    fun release() {
        platform.release()
    }
}
