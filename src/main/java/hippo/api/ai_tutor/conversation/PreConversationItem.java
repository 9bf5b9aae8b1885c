/*
 * Represents one item offered before a conversation, pairing a long id and text content with an
 * item type. Gson reads the type from "0", "1" or "2", and unrecognized type strings leave
 * itemType null.
 */
package hippo.api.ai_tutor.conversation;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PreConversationItem implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;

  @SerializedName("item_id")
  public long itemId;
  @SerializedName("item_type")
  public PreConversationItemType itemType;
  @SerializedName("item_content")
  public String itemContent;
}
