/*
 * Waits five seconds, then clears the modify-requesting flag on the preview image view; cancelling
 * the coroutine during the delay skips this.
 */
package com.bytedance.edu.tutor.solution.search.page

import com.bytedance.edu.tutor.solution.widget.GestureCropImageView
import kotlinx.coroutines.delay

/**
 * 修改请求重置协程类
 */
class ModifyRequestResetCoroutine(
    private val activity: PageSearchActivity
) {
    suspend fun runCoroutine() {
        delay(5000)
        (activity.findViewById<GestureCropImageView>(R.id.sl_preview_container))?.setModifyRequesting(false)
    }
}
