/*
 * Response to opening a conversation: a conversation id, the unread messages as UnreadMsgMeta, a
 * ConversationConf and the StatusInfo.
 */
package hippo.ai_tutor.api;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.StatusInfo;
import com.google.gson.annotations.SerializedName;

import hippo.api.ai_tutor.conversation.ConversationConf;
import hippo.api.ai_tutor.conversation.UnreadMsgMeta;

import java.io.Serializable;
import java.util.List;

public class OpenConversationResponse implements Serializable{
  
  private static final long serialVersionUID = 0x0000000000000000L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("conversation_id")
  public long conversationId;
  /**
   * The key is "unread_msgs" here but "unread_msg_meta" in GetUnreadMessagesResponse, though both
   * hold UnreadMsgMeta lists.
   */
  @SerializedName("unread_msgs")
  public List<UnreadMsgMeta> unreadMsgs;
  @SerializedName("conversation_conf")
  public ConversationConf conversationConf;
  @SerializedName("status_info")
  public StatusInfo statusInfo;
}
