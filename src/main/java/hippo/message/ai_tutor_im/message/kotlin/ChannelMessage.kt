/*
 * Pairs an integer channel type with required content text, both mapped from snake_case JSON keys.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ChannelMessage(
    @SerializedName("channel_type")
    var channelType : Int,
    @SerializedName("content")
    var content : String
) : Serializable
