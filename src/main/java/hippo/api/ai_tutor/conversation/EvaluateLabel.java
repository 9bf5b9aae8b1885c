/*
 * Describes one selectable feedback label: its id, type, level, icons, texts and the ids it
 * unlocks once selected. FeedbackConf collects these labels and lists the ones selectable at the
 * start.
 */
package hippo.api.ai_tutor.conversation;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EvaluateLabel implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;

  @SerializedName("exclusive_option_group")
  public int exclusiveOptionGroup;
  // 评测项等级
  public int level;
  // 评测项，icon
  @SerializedName("evaluate_label_icon")
  public String evaluateLabelIcon;
  // 评测项被选中时，icon
  @SerializedName("selected_evaluate_label_icon")
  public String selectedEvaluateLabelIcon;
  /**
   * Gson maps this from the EvaluateLabelType names "0", "1" or "2"; a JSON value it does not
   * recognize leaves the field null.
   */
  @SerializedName("evaluate_label_type")
  public EvaluateLabelType evaluateLabelType;
  @SerializedName("evaluate_label_id")
  public int evaluateLabelId;
  // 评测项文案
  @SerializedName("evaluate_label_desc")
  public String evaluateLabelDesc;
  // 评测项被勾选时的提示文案
  @SerializedName("select_option_toast_desc")
  public String selectOptionToastDesc;
  // 输入框要提示的内容
  @SerializedName("input_filling_desc")
  public String inputFillingDesc;
  // 当前评测项被选中后，变更为可选的评测项
  @SerializedName("next_opt_evaluate_label_ids")
  public List<Integer> nextOptEvaluateLabelIds;
}
