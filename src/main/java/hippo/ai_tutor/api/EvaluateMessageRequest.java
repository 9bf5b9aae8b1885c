/*
 * Request to evaluate one message in a conversation. It carries the message and conversation ids,
 * a list of label ints, free-text evaluation and biz_params.
 */
package hippo.ai_tutor.api;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import hippo.api.ai_tutor.biz.BizParams;

import java.io.Serializable;
import java.util.List;

public class EvaluateMessageRequest implements Serializable{
  
  private static final long serialVersionUID = 0x0000000000000000L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("biz_params")
  public BizParams bizParams;
  @SerializedName("message_id")
  public long messageId;
  /**
   * A list of boxed Integers; null when the key is missing.
   */
  @SerializedName("evaluate_label")
  public List<Integer> evaluateLabel;
  @SerializedName("custom_evaluate")
  public String customEvaluate;
  @SerializedName("conversation_id")
  public long conversationId;
}
