/*
 * Configures a UiConfig: sets enabled to false, then registers the fragment's scrollChangeListener
 * through addOnScrollListener.
 */
package com.bytedance.edu.tutor.solution.solution_v2.container

import com.bytedance.edu.tutor.im.common.component.UiConfig

internal class ScrollListenerSetup(
    private val fragment: QAChatInsetV2Fragment
) : (UiConfig) -> Unit {

    override fun invoke(ui: UiConfig) {
        ui.enabled = false
        ui.addOnScrollListener(fragment.scrollChangeListener)
    }
}
