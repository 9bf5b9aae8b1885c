/*
 * Result status codes where 0 is success and 1 to 5 each name a separate failure cause.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class StatusCode(val value: Int) {
    @SerializedName("0")
    STATUS_SUCCESS(0),

    @SerializedName("1")
    STATUS_UNKNOWN_ERROR(1), // 未知错误

    @SerializedName("2")
    STATUS_DOWNLOAD_ERROR(2), // 服务端下载资源失败

    @SerializedName("3")
    STATUS_INVALID_IMAGE(3), // 非法图片

    @SerializedName("4")
    STATUS_RPC_ERROR(4), // RPC 调用失败

    @SerializedName("5")
    STATUS_MODEL_ERROR(5);  // 模型执行失败

    companion object {
        /**
         * Null means the code is not one of 0 to 5; it is not STATUS_UNKNOWN_ERROR, which is
         * returned only for code 1.
         */
        @JvmStatic
        fun findByValue(value: Int) = StatusCode.values().firstOrNull { it.value == value }
    }
}
