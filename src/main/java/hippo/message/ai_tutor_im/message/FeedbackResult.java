/*
 * Gson-mapped feedback answer: free-text custom feedback and a list of selected label ids as boxed
 * Integers, which Gson leaves null when the key is absent.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FeedbackResult implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("custom_feedback")
  public String customFeedback;

  @SerializedName("selected_label_id")
  public List<Integer> selectedLabelId;

}
