/*
 * Declares the sharing service contract as an IService. Every method has a default body, so an
 * implementation overrides only what it supports. Any method left unoverridden does nothing,
 * reports success, or returns an empty path.
 */
package com.edu.tutor.middleware.share

import com.bytedance.news.common.service.manager.IService
import com.edu.tutor.middleware.share.const_.TutorShareContent

interface ITutorShare : IService {

    fun init() {}

    fun release() {}

    fun setLogState(show: Boolean) {}

    /**
     * By default this reports success without sharing anything, so a caller cannot tell a missing
     * implementation from a real share.
     */
    fun shareContent(
        channel: TutorShareChannel,
        type: TutorShareType,
        shareContent: TutorShareContent
    ) = true

    fun checkWxAppState() = true

    fun checkDouYinAppState() = true

    /**
     * 将base64内容转化为本地文件
     *
     * @param base64Str base64内容字符串
     * @param fileName 文件名
     * @param extension 扩展名
     * @return 本地文件路径
     */
    fun saveFile(base64Str: String, fileName: String, extension: String) = ""

    fun getPdfInternalDirPath(): String = ""

    fun deletePdfShareDir() {}

    fun pdfTag(): String {
        return "ITutorShare"
    }
}
