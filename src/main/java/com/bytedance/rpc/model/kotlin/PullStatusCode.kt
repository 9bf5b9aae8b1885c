/*
 * Gives each pull status code its integer, which is also its JSON form through the annotations,
 * and findByValue resolves a raw integer back. The codes are sparse, so most integers map to
 * nothing.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class PullStatusCode(val value: Int) {
    @SerializedName("0")
    SUCCESS(0),
    @SerializedName("60001")
    FRONTIER_CALL_BACKSERVICE_ERROR(60001),
    @SerializedName("60002")
    FRONTIER_MSG_MARSHAL_ERROR(60002),
    @SerializedName("60003")
    FRONTIER_MSG_TOO_LARGE_ERROR(60003),
    @SerializedName("60004")
    FRONTIER_WRITE_MSG_ERROR(60004),
    @SerializedName("60301")
    DEVICE_NOT_ONLINE(60301),
    @SerializedName("60401")
    FRONTIER_NOT_EXIST(60401),
    @SerializedName("60402")
    FRONTIER_UUID_ERROR(60402),
    @SerializedName("60500")
    FRONTIER_INTERNAL_ERROR(60500),
    /**
     * Declared last though its value is 11, so ordinal and compareTo order do not follow numeric
     * order; sorting by ordinal puts it after 60500.
     */
    @SerializedName("11")
    FRONTIER_SERVICEID_NOT_MATCH(11);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = when (value) {
            // Lookup is by exact value: findByValue(60301) gives DEVICE_NOT_ONLINE, and 60300
            // gives null.
            0 -> SUCCESS
            60001 -> FRONTIER_CALL_BACKSERVICE_ERROR
            60002 -> FRONTIER_MSG_MARSHAL_ERROR
            60003 -> FRONTIER_MSG_TOO_LARGE_ERROR
            60004 -> FRONTIER_WRITE_MSG_ERROR
            60301 -> DEVICE_NOT_ONLINE
            60401 -> FRONTIER_NOT_EXIST
            60402 -> FRONTIER_UUID_ERROR
            60500 -> FRONTIER_INTERNAL_ERROR
            11 -> FRONTIER_SERVICEID_NOT_MATCH
            else -> null
        }
    }
}
