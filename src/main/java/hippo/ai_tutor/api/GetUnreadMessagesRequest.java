/*
 * Request for the unread messages of one conversation, named by a long conversation_id, with
 * biz_params attached; a missing id deserializes as 0.
 */
package hippo.ai_tutor.api;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import hippo.api.ai_tutor.biz.BizParams;

import java.io.Serializable;

public class GetUnreadMessagesRequest implements Serializable{
  
  private static final long serialVersionUID = 0x0000000000000000L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("conversation_id")
  public long conversationId;
  @SerializedName("biz_params")
  public BizParams bizParams;
}
