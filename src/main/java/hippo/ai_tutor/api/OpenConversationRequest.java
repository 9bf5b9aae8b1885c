/*
 * Request to open a conversation by id, with a flag for pre content, a list of PreConversationItem
 * entries under "pre_items", and biz_params.
 */
package hippo.ai_tutor.api;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import hippo.api.ai_tutor.biz.BizParams;
import hippo.api.ai_tutor.conversation.PreConversationItem;

import java.io.Serializable;
import java.util.List;

public class OpenConversationRequest implements Serializable{
  //开启会话接口
  private static final long serialVersionUID = 0x0000000000000000L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("conversation_id")
  public long conversationId;
  /**
   * A primitive boolean, so omitting "need_pre_content" means false.
   */
  @SerializedName("need_pre_content")
  public boolean needPreContent;
  @SerializedName("pre_items")
  public List<PreConversationItem> preItems;
  @SerializedName("biz_params")
  public BizParams bizParams;
}
