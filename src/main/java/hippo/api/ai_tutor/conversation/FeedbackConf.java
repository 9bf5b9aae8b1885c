/*
 * Bundles the feedback labels with the list of label ids offered first. After that, each chosen
 * label's nextOptEvaluateLabelIds in EvaluateLabel names further selectable ids.
 */
package hippo.api.ai_tutor.conversation;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FeedbackConf implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;

  @SerializedName("evaluate_labels")
  public List<EvaluateLabel> evaluateLabels;
  @SerializedName("begin_opt_evaluate_label_ids")
  public List<Integer> beginOptEvaluateLabelIds;
}
