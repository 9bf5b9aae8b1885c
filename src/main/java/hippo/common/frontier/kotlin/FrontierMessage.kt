/*
 * Describes the JSON shape of a frontier message for Gson: a non-null type plus optional action
 * and remind payloads, and it is Java-serializable.
 */
package hippo.common.frontier.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FrontierMessage(
    @SerializedName("frontier_message_type")
    var frontierMessageType: FrontierMessageType,

    @SerializedName("action_info")
    var actionInfo: FrontierMessageAction? = null,

    @SerializedName("remind_info")
    var remindInfo: FrontierMessageRemind? = null,
): Serializable
