/*
 * Carries one story chat message between JSON and Kotlin, with a required role and message type
 * and an optional text, branch set, chosen branch and id.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StoryMessage(
        @SerializedName("role") var role: Role,
        @SerializedName("message_type") var messageType: StoryMessageType,
        @SerializedName("message") var message: String? = null,
        @SerializedName("branches") var branches: Branches? = null,
        @SerializedName("branch_choice") var branchChoice: Branch? = null,
        @SerializedName("message_id") var messageId: String? = null
): Serializable
