/*
 * Request naming messages of one conversation by their ids, sent with the conversation id and
 * biz_params.
 */
package hippo.ai_tutor.api;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import hippo.api.ai_tutor.biz.BizParams;

import java.io.Serializable;
import java.util.List;

public class ReadMessagesRequest implements Serializable{
  
  private static final long serialVersionUID = 0x0000000000000000L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("conversation_id")
  public long conversationId;
  /**
   * A list of boxed Long ids; null when "message_ids" is absent.
   */
  @SerializedName("message_ids")
  public List<Long> messageIds;
  @SerializedName("biz_params")
  public BizParams bizParams;
}
