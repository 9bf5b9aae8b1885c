/*
 * Describes one feedback label, read by Gson from snake_case JSON keys.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All three fields are required; isOtherLabel maps the key is_other_label.
 */
data class FeedbackLabel(@SerializedName("label_id")
var labelId: Long,// 标签Id
                         @SerializedName("name")
                         var name: String,// 标签名
                         @SerializedName("is_other_label")
                         var isOtherLabel: Boolean) : Serializable
