/*
 * Models a card message with required integer card and transfer types, content and stream key,
 * plus nullable mount units, attachment and text type; nested objects must also be Serializable
 * for Java serialization to succeed.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CardMessage(
    @SerializedName("card_type")
    var cardType : Int,
    @SerializedName("content")
    var content : String,
    @SerializedName("transfer_type")
    var transferType : Int,
    @SerializedName("mount_unit")
    var mountUnit : List<MountUnit>? = null,
    @SerializedName("stream_key")
    var streamKey : String,
    @SerializedName("attachment")
    var attachment : Attachment? = null,
    @SerializedName("text_type")
    var textType : TextType? = null
) : Serializable
