/*
 * Sends the download outcome under the event name downloadFileOnChange.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName

/**
 * 文件下载结果事件
 */
class DownloadFileJSBEvent(
    @SerializedName("isDownLoadSuccess")
    val isDownLoadSuccess: Boolean
) : JSBEventData() {
    override fun getEventName(): String {
        return "downloadFileOnChange"
    }
}
