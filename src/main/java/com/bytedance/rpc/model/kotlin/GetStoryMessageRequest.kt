/*
 * Requests one story message by id, serialized by Gson under the key message_id.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetStoryMessageRequest(@SerializedName("message_id")
                                  var messageId: String) : Serializable
