/*
 * Feedback payload with two lists of int labels, level one and level two, and a custom text;
 * SubmitConversationFeedbackReq nests it.
 */
package hippo.ai_tutor.api;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FeedbackDetail implements Serializable{
  
  private static final long serialVersionUID = 0x0000000000000000L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("level_one_label")
  public List<Integer> levelOneLabel;
  @SerializedName("level_two_label")
  public List<Integer> levelTwoLabel;
  @SerializedName("custom_feedback")
  public String customFeedback;
}
