/*
 * Response listing unread messages as UnreadMsgMeta entries under "unread_msg_meta", with the
 * StatusInfo; OpenConversationResponse returns the same entry type under "unread_msgs".
 */
package hippo.ai_tutor.api;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.StatusInfo;
import com.google.gson.annotations.SerializedName;

import hippo.api.ai_tutor.conversation.UnreadMsgMeta;

import java.io.Serializable;
import java.util.List;

public class GetUnreadMessagesResponse implements Serializable{
  
  private static final long serialVersionUID = 0x0000000000000000L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("unread_msg_meta")
  public List<UnreadMsgMeta> unreadMsgMeta;
  @SerializedName("status_info")
  public StatusInfo statusInfo;
}
