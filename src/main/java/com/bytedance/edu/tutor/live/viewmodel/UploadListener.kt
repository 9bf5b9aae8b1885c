package com.bytedance.edu.tutor.live.viewmodel

import com.bytedance.edu.tutor.imageUploader.UploadCallback

/**
 * [UploadListener] 内部接口适配器
 *
 * 将 UploadCallback 的 onSuccess/onFailure 转译为 Boolean 回调
 */
internal class UploadListener(private val callback: (Boolean) -> Unit) : UploadCallback {
    /**
     * Failure is forwarded as false and success as true, immediately.
     */
    override fun onFailure() = callback(false)
    override fun onSuccess() = callback(true)
}
