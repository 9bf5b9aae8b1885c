/*
 * Describes one connection returned by a query: its identifiers, client version, platform, IDC and
 * tag, with the background status nested one level down in Extension. Gson maps each property
 * through its @SerializedName key.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The Platform value is read from the JSON key Platform here but from DevicePlatform in PushRes,
 * so JSON shaped for one class won't fill that field of the other.
 */
data class QueryConnectionInfoV2(
        /**
         * 连接连接串
         */
        @SerializedName("ConnUUID")
        var connUUID: String,

        /**
         * 用户ID
         */
        @SerializedName("UserID")
        var userID: Long,

        /**
         * 设备ID
         */
        @SerializedName("DeviceID")
        var deviceID: Long,

        /**
         * client版本号
         */
        @SerializedName("ClientVersion")
        var clientVersion: Int,

        /**
         * client平台
         */
        @SerializedName("Platform")
        var platform: Platform,

        /**
         * client所在机房
         */
        @SerializedName("IDC")
        var iDC: String,

        /**
         * client自定义tag
         */
        @SerializedName("Tag")
        var tag: String,

        /**
         * 扩展字段
         */
        @SerializedName("Extension")
        var extension: QueryConnectionInfoExtV2
):Serializable
