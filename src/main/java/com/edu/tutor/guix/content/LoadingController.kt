/*
 * Declares the loading-indicator controls: deferred show, immediate show, minimum-duration
 * dismiss, immediate hide, a client-supplied switching action, and release of pending requests.
 */
package com.edu.tutor.guix.content

interface LoadingController {
    /**
     * 准备开始加载
     */
    fun prepareShowLoading()

    /**
     * 立即显示加载
     */
    fun showLoading()

    /**
     * 请求隐藏加载（保证最短显示时间）
     */
    fun dismissLoading()

    /**
     * 立即隐藏加载
     */
    fun hideLoading()

    /**
     * 设置加载显示/隐藏的切换动作
     */
    fun setToggleLoadingAction(action: (show: Boolean) -> Boolean)

    /**
     * 释放：丢弃尚未执行的显示/隐藏
     */
    fun release()
}
