/*
 * Declares the component that supplies toast, Boe and app id settings for uploads.
 */
package com.bytedance.edu.tutor.upload

import com.bytedance.edu.tutor.component.Component

/**
 * @description: 上传配置
 */
interface UploadConfig: Component {
    fun isToastEnabled(): Boolean
    fun isBoeEnabled(): Boolean
    fun getAppId(): String
}
