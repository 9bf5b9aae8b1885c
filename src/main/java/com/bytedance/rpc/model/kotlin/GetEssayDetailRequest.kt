/*
 * Requests the detail of one essay, sent under the JSON key essay_id.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetEssayDetailRequest(@SerializedName("essay_id")
                                 var essayId: Long) : Serializable
