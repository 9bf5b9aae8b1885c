/*
 * Request whose only field is a Long item id, serialized as item_id.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetSolutionPptRequest(
    @SerializedName("item_id") var itemId: Long
) : Serializable {}
