/*
 * Sets the layout's alpha back to 1, fully opaque, when run.
 */
package com.jalmeria.historyv2

import com.google.android.flexbox.FlexboxLayout

/**
 * 恢复透明度
 */
internal class AlphaResetRunnable(private val layout: FlexboxLayout) : Runnable {
    override fun run() {
        layout.alpha = 1F
    }
}
