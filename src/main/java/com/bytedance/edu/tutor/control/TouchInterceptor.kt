/*
 * Decides whether a tap on a view should be blocked by matching keys for that view against the
 * interceptViews configuration. shouldIntercept reloads the shared interceptDetails list, then
 * tries two keys from ViewPathResolver in order: the view's unique id, then its full view path.
 * Both go through checkInterceptTargets, which shows the matched entry's toast and reports the
 * match.
 */
package com.bytedance.edu.tutor.control

import android.view.View
import com.bytedance.news.common.settings.f
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog

object TouchInterceptor {

    /**
     * Replaced on every shouldIntercept call and read by checkInterceptTargets.
     */
    private var interceptDetails: List<InterceptDetail> = emptyList()

    /**
     * 判断本次点击是否需要拦截
     * @param touchView 包含实际用户点击的 View
     */
    fun shouldIntercept(touchView: View): Boolean {
        ALog.i("TouchInterceptor", "响应点击事件，currentTouchView: $touchView")
        val settings = f.a(RiskInterceptSettings::class.java)
        val riskInterceptConfig = settings.getConfig()
        // A null config or null interceptViews gives an empty list, so the tap is let through.
        interceptDetails = riskInterceptConfig?.interceptViews ?: emptyList()

        // 1. 基础检查：如果没有配置拦截目标，直接放行
        if (interceptDetails.isEmpty()) {
            ALog.e("TouchInterceptor", "interceptViews.size: ${interceptDetails.size}")
            return false
        } else {
            // 2. 第一层判断：通过唯一标识直接判断
            val viewUniqueId = ViewPathResolver.getUniqueId(touchView)
            ALog.i("TouchInterceptor", "viewUniqueId: $viewUniqueId")
            // The unique id is checked first; the path is built only when it does not match.
            if (checkInterceptTargets(viewUniqueId)) return true

            // 3. 第二层判断：通过树的path判断
            val viewPath = ViewPathResolver.getViewPath(touchView, viewUniqueId)
            ALog.i("TouchInterceptor", "viewPath: $viewPath")
            if (checkInterceptTargets(viewPath)) return true

            return false
        }
    }

    /**
     * Walks the entries in list order and stops at the first one whose interceptTargets contains
     * the key; a null interceptTargets never matches.
     */
    private fun checkInterceptTargets(currentViewPath: String): Boolean {
        interceptDetails.forEach {
            if ((it.interceptTargets?.contains(currentViewPath) == true)) {
                ALog.i("Touchy", "intercept success: ${currentViewPath} \n")
                // 执行拦截并返回 true 告知上层消费事件
                if(!it.interceptToast.isNullOrBlank()) ToastManager.show(it.interceptToast)
                return true
            }
        }
        return false
    }
}
