package hippo.api.ai_tutor.conversation.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson bypasses this constructor, so itemType can still arrive null when item_type is absent.
 */
data class PreConversationItem(
  /**
   * ID of pre-conversation item
   */
  @SerializedName("item_id")
  var itemId: Long,
  /**
   * Type of pre-conversation item
   */
  @SerializedName("item_type")
  var itemType: PreConversationItemType,
  /**
   * Content of pre-conversation item
   */
  @SerializedName("item_content")
  var itemContent: String? = null,
) : Serializable
