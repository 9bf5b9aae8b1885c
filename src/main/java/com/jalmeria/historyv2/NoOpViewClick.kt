/*
 * Shared singleton click callback that ignores the clicked view entirely.
 */
package com.jalmeria.historyv2

import android.view.View

/**
 * 点击时不做任何处理
 */
internal object NoOpViewClick : (View) -> Unit {
    override fun invoke(view: View) {
    }
}
