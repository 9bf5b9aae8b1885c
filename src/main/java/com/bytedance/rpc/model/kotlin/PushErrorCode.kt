/*
 * Gives each push result code its integer, which is also its JSON form through the annotations;
 * findByValue maps a raw integer back. Codes come in separate runs (0 to 20, 500, 10001 to 10602,
 * 30000 to 30500), so gaps such as 21 or 10003 resolve to null. Declaration order and numeric
 * order differ, so logic based on ordinal gives different results from logic based on value.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class PushErrorCode(val value: Int) {
    @SerializedName("0")
    SUCCESS(0),
    @SerializedName("1")
    NOT_ONLINE(1),
    @SerializedName("2")
    FRONTIER_ERROR(2),
    @SerializedName("3")
    VERSION_FILTERED(3),
    @SerializedName("4")
    BACKSERVICE_ERROR(4),
    @SerializedName("5")
    PLATFORM_FILTERED(5),
    @SerializedName("6")
    RPC_AUTH_FAILED(6),
    @SerializedName("7")
    REJECT_FOR_DISASTER(7),
    @SerializedName("8")
    DEVICE_FILTERED(8),
    @SerializedName("9")
    TAG_FILTERED(9),
    /**
     * IDC_FILTERED sits between 9 and 10 in the declarations, which gives it ordinal 10 while its
     * value is 19. As a result SERVICEID_NOT_MATCH has ordinal 11 but value 10.
     */
    @SerializedName("19")
    IDC_FILTERED(19),
    @SerializedName("10")
    SERVICEID_NOT_MATCH(10),
    @SerializedName("11")
    CIRCUITBREAKER_NOT_ALLOW(11),
    @SerializedName("12")
    PRODUCT_ERROR(12),
    @SerializedName("13")
    MESSGAE_APP_ERROR(13),
    @SerializedName("14")
    MESSGAE_USER_ERROR(14),
    @SerializedName("15")
    MESSGAE_DEVICE_ERROR(15),
    @SerializedName("16")
    MESSAGE_ID_ERROR(16),
    @SerializedName("17")
    MESSAGE_CNT_TOO_MORE(17),
    @SerializedName("18")
    ABASE_ERROR(18),
    @SerializedName("20")
    INVALID_PUSH_SERVICE(20),
    /**
     * This is the only code near 500, so 499 and 501 give null.
     */
    @SerializedName("500")
    INTERNAL_ERROR(500),
    @SerializedName("10001")
    FRONTIER_NOT_EXIST(10001),
    @SerializedName("10002")
    FRONTIER_TOO_LARGE_MSG(10002),
    @SerializedName("10401")
    FRONTIER_UUID_ERROR(10401),
    @SerializedName("10402")
    FRONTIER_BACKGROUND_ERROR(10402),
    @SerializedName("10500")
    FRONTIER_INTERNAL_ERROR(10500),
    @SerializedName("10501")
    FRONTIER_PROTO_ERROR(10501),
    @SerializedName("10601")
    FRONTIER_MSG_CURSOR_ERROR(10601),
    @SerializedName("10602")
    FRONTIER_LAST_PULL_MSG_FAIL(10602),
    /**
     * Only 30000, 30001 and 30500 exist in this run; 30002 to 30499 give null from findByValue.
     */
    @SerializedName("30000")
    QOS_MESSAGE_ONLINE_PUSH(30000),
    @SerializedName("30001")
    QOS_MESSAGE_OFFLINE_SAVE(30001),
    @SerializedName("30500")
    QOS_MESSAGE_SAVED_ERROR(30500);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = when (value) {
            0 -> SUCCESS
            1 -> NOT_ONLINE
            2 -> FRONTIER_ERROR
            3 -> VERSION_FILTERED
            4 -> BACKSERVICE_ERROR
            5 -> PLATFORM_FILTERED
            6 -> RPC_AUTH_FAILED
            7 -> REJECT_FOR_DISASTER
            8 -> DEVICE_FILTERED
            9 -> TAG_FILTERED
            10 -> SERVICEID_NOT_MATCH
            11 -> CIRCUITBREAKER_NOT_ALLOW
            12 -> PRODUCT_ERROR
            13 -> MESSGAE_APP_ERROR
            14 -> MESSGAE_USER_ERROR
            15 -> MESSGAE_DEVICE_ERROR
            16 -> MESSAGE_ID_ERROR
            17 -> MESSAGE_CNT_TOO_MORE
            18 -> ABASE_ERROR
            19 -> IDC_FILTERED
            20 -> INVALID_PUSH_SERVICE
            500 -> INTERNAL_ERROR
            10001 -> FRONTIER_NOT_EXIST
            10002 -> FRONTIER_TOO_LARGE_MSG
            10401 -> FRONTIER_UUID_ERROR
            10402 -> FRONTIER_BACKGROUND_ERROR
            10500 -> FRONTIER_INTERNAL_ERROR
            10501 -> FRONTIER_PROTO_ERROR
            10601 -> FRONTIER_MSG_CURSOR_ERROR
            10602 -> FRONTIER_LAST_PULL_MSG_FAIL
            30000 -> QOS_MESSAGE_ONLINE_PUSH
            30001 -> QOS_MESSAGE_OFFLINE_SAVE
            30500 -> QOS_MESSAGE_SAVED_ERROR
            else -> null
        }
    }
}
