/*
 * Lets callers fill an error view's image, texts and retry action without knowing which layout it
 * uses.
 */
package com.bytedance.edu.tutor.live.view.error

import android.view.View

interface ErrorViewContract {

    val viewInstance: View

    fun setMainImage(imageRes: Int)

    fun setTitle(text: String)

    fun setDetail(text: String)

    fun setButtonText(text: String)

    fun setOnRetry(onRetry: () -> Unit)

}
