/*
 * Exposes the loading text of a nested LoadingMaskView found by id, using the same lookup cache,
 * and returns null when no such child is found.
 */
package com.bytedance.edu.tutor.solution.loading

import android.content.Context
import android.view.View
import android.widget.FrameLayout

/**
 * 全局中间态loading动画
 */
internal class WholeLoadingMaskView(context: Context) : FrameLayout(context) {

    private val viewCache = mutableMapOf<Int, View?>()
    

    /**
     * 获取当前的loading文本
     */
    fun getLoadingText(): String? {
        return findCachedView<LoadingMaskView>(R.id.solution_whole_question_mask_view)?.getLoadingText()
    }

    private fun <T: View?> findCachedView(id: Int): T? {
        // The lambda's return leaves the whole function, so only a cached hit reaches the cast
        // below.
        viewCache.getOrElse(id) {
            val view = findViewById<T?>(id)
            view?.let {
                viewCache[id] = view as? View
            }
            return view
        }
        return viewCache[id] as? T
    }
}
