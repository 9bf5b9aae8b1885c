package com.bytedance.edu.tutor.framework.base.track

/**
 * Show and hide hooks default to no-ops. Both report methods must be implemented.
 */
interface IPageReporter {
    /**
     * 页面展示
     */
    fun onPageShown() {}

    /**
     * 页面关闭
     */
    fun onPageHidden() {}

    /**
     * 上报页面进入
     * @param fromBackground 是否从后台切回来
     * @param extraInfo 扩展参数
     */
    fun reportEnterPage(fromBackground: Boolean = false, vararg extraInfo: Pair<String, Any?>): Unit

    /**
     * 上报页面离开
     * @param extraInfo 扩展参数
     */
    fun reportLeavePage(vararg extraInfo: Pair<String, Any?>): Unit
}
