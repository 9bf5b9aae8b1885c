/*
 * Holds one per-connection result of a push request, matched to JSON by Gson through the
 * capitalized key in each @SerializedName. Every property is a mutable var, and as a data class it
 * derives equals, hashCode and copy from all nine of them.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Java serialization of an instance also needs PushErrorCode, Platform and BackgroundStatusCode to
 * be serializable, since values of those types are held as fields.
 */
data class PushRes (
        /**
         * 用户id
         */
        @SerializedName("UserID")
        var userID: Long,

        /**
         * 设备id
         */
        @SerializedName("DeviceID")
        var deviceID: Long,

        /**
         * 错误码
         */
        @SerializedName("Code")
        var code: PushErrorCode,

        /**
         * 连接连接串
         */
        @SerializedName("ConnUUID")
        var connUUID: String,

        /**
         * 设备平台
         */
        @SerializedName("DevicePlatform")
        var devicePlatform: Platform,

        /**
         * client版本号
         */
        @SerializedName("ClientVersion")
        var clientVersion: Int,

        /**
         * 自定义标签
         */
        @SerializedName("ConnTag")
        var connTag: String,

        /**
         * 用户后台状态码
         */
        @SerializedName("BackgroundStatus")
        var backgroundStatus: BackgroundStatusCode,

        /**
         * 消息ID
         */
        @SerializedName("MessageID")
        var messageID: String
) : Serializable
