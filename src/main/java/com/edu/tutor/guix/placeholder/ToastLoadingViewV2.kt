package com.edu.tutor.guix.placeholder

import android.content.Context
import android.util.AttributeSet

/**
 * Only constructor; the context, attributes and style pass on to ToastLoadingView.
 */
internal class ToastLoadingViewV2 @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ToastLoadingView(context, attrs, defStyleAttr) {
}
