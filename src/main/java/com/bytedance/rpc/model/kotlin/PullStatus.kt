/*
 * Pull state of one user connection: its uuid, user and device ids, the current cursor, the cursor
 * of the last failed pull and a PullStatusCode.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson fills these fields by reflection rather than through Kotlin's null checks, so a key absent
 * from the JSON leaves its field null despite the non-null type.
 */
data class PullStatus(
    /**
     * string
     * 用户连接uuid
     */
    @SerializedName(value = "ConnUUID")
    var connUUID: String,

    /**
     * int64
     * 用户id
     */
    @SerializedName(value = "UserID")
    var userID: Long,

    /**
     * int64
     * 设备id
     */
    @SerializedName(value = "DeviceID")
    var deviceID: Long,

    /**
     * string
     * 游标
     */
    @SerializedName(value = "Cursor")
    var cursor: String,

    /**
     * string
     * 上一次拉取错误游标
     */
    @SerializedName(value = "LastFailCursor")
    var lastFailCursor: String,

    /**
     * 下行拉取状态
     */
    @SerializedName(value = "StatusCode")
    var statusCode: PullStatusCode,
) : Serializable
