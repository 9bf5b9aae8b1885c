/*
 * Translation states: loading, an optional image, a result with a success flag, or a failure whose
 * message stays mutable.
 */
package com.bytedance.edu.tutor.adapter.phototrans

import android.graphics.Bitmap

sealed class TranslateState {
    object LoadingState : TranslateState()
    class ImageState(val bitmap: Bitmap? = null) : TranslateState()
    class SuccessState(val success: Boolean, val result: PhotoTransResult) : TranslateState()
    class FailureState(val retryable: Boolean, errorMessage: String = "翻译失败，请重试") : TranslateState() {
        var errorMessage: String = errorMessage
    }
}
