/*
 * Request that submits feedback on one message of a conversation. It carries both long ids, a
 * nested FeedbackDetail with label lists and custom text, and biz_params.
 */
package hippo.ai_tutor.api;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import hippo.api.ai_tutor.biz.BizParams;

import java.io.Serializable;

public class SubmitConversationFeedbackReq implements Serializable{

  private static final long serialVersionUID = 0x0000000000000000L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("conversation_id")
  public long conversationId;
  @SerializedName("message_id")
  public long messageId;
  @SerializedName("feedback_detail")
  public FeedbackDetail feedbackDetail;
  @SerializedName("biz_params")
  public BizParams bizParams;
}
