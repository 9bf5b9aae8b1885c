/*
 * Lets a fragment claim a back press before CallActivity handles it.
 */
package com.bytedance.edu.tutor.im.business.call

interface CallBackPressHandler {
    /**
     * 处理返回事件
     * @return true=消耗事件，false=继续传递
     */
    fun handleBackPress(): Boolean
}
