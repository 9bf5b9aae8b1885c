/*
 * Result codes numbered 20000 to 20017 with no gaps, where each code is both the field value and
 * the Gson serialized name.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class GroupErrorCode(val value: Int) {
    /**
     * 成功
     */
    @SerializedName("20000") SUCCESS(20000),
    @SerializedName("20001") GROUP_TOO_LARG(20001),
    /**
     * 内部错误
     */
    @SerializedName("20002") INTERNAL_ERROR(20002),
    @SerializedName("20003") GROUP_NOT_EXIST(20003),
    @SerializedName("20004") GROUP_ALREADY_EXIST(20004),
    /**
     * 成员找不到
     */
    @SerializedName("20005") MEMBER_NOT_FOUND(20005),
    /**
     * 成员不在群组中
     */
    @SerializedName("20006") MEMBER_NOT_EXIST_IN_GROUP(20006),
    /**
     * 成员已在群组中
     */
    @SerializedName("20007") MEMBER_ALREADY_EXIST_IN_GROUP(20007),
    /**
     * 消息过大
     */
    @SerializedName("20008") MESSAGE_TOO_LARGE(20008),
    /**
     * 群组成员的登录设备过多
     */
    @SerializedName("20009") TOO_MANY_DEVICES(20009),
    /**
     * 发送速率限制
     */
    @SerializedName("20010") GROUP_PUSH_LIMITED(20010),
    /**
     * Codes 20011 to 20017 continue the same numbering with no gap, so the next new code would be
     * 20018.
     */
    @SerializedName("20011") FILTER_BY_CLIENT_VERSION(20011),
    @SerializedName("20012") FILTER_BY_PLATFORM(20012),
    @SerializedName("20013") FILTER_BY_BACKGROUND_STATUS(20013),
    @SerializedName("20014") FILTER_BY_TAGS(20014),
    @SerializedName("20015") INVALID_PUSH_SERVICE(20015),
    @SerializedName("20016") FILTER_BY_EXPRESSION(20016),
    @SerializedName("20017") INVALID_PUSH_METHOD(20017),
    /**
     * Each constant added here needs a branch in fromValue, or its code returns null there while
     * Gson still reads it.
     */
    ;

    companion object {
        @JvmStatic
        fun findByValue(value: Int): GroupErrorCode? = fromValue(value)
        /**
         * Codes start at 20000, so a zero or unset code gives null here rather than SUCCESS, and a
         * missing code cannot be read as success.
         */
        fun fromValue(value: Int): GroupErrorCode? = when (value) {
            // For example, fromValue(20008) gives MESSAGE_TOO_LARGE and fromValue(20018) gives
            // null.
            20000 -> SUCCESS
            20001 -> GROUP_TOO_LARG
            20002 -> INTERNAL_ERROR
            20003 -> GROUP_NOT_EXIST
            20004 -> GROUP_ALREADY_EXIST
            20005 -> MEMBER_NOT_FOUND
            20006 -> MEMBER_NOT_EXIST_IN_GROUP
            20007 -> MEMBER_ALREADY_EXIST_IN_GROUP
            20008 -> MESSAGE_TOO_LARGE
            20009 -> TOO_MANY_DEVICES
            20010 -> GROUP_PUSH_LIMITED
            20011 -> FILTER_BY_CLIENT_VERSION
            20012 -> FILTER_BY_PLATFORM
            20013 -> FILTER_BY_BACKGROUND_STATUS
            20014 -> FILTER_BY_TAGS
            20015 -> INVALID_PUSH_SERVICE
            20016 -> FILTER_BY_EXPRESSION
            20017 -> INVALID_PUSH_METHOD
            else -> null
        }
    }

}
