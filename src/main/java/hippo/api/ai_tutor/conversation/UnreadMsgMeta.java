/*
 * Identifies an unread message by a long id and a long index position, each 0 when its key is
 * missing from the JSON.
 */
package hippo.api.ai_tutor.conversation;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UnreadMsgMeta implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;

  @SerializedName("message_id")
  public long messageId;
  @SerializedName("message_index")
  public long messageIndex;
}
