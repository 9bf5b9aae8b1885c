/*
 * Gson-mapped push envelope: one message, its receiver list, a filter expression and an AllIDC
 * flag, each under the capitalized JSON key in its annotation.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EnvelopeItem (
    /** 接收方路由信息（deviceID、userID）,存在多个设备则代表多端推送 */
    @SerializedName("Receivers")
    var receivers: MutableList<Receiver>,
    /** 推送消息内容 */
    @SerializedName("Message")
    var message: MessageV2,
    /** 过滤表达式，满足过滤条件的设备接收该消息，否则不接收 */
    @SerializedName("ExpressionFilter")
    var expressionFilter: String,
    /** 是否是AllIDC推送 */
    @SerializedName("AllIDC")
    var allIDC: Boolean,
) : Serializable
