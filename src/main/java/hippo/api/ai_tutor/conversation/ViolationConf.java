/*
 * Tracks a violation budget as remaining and total counts plus a tip. The class does not enforce
 * that the remaining count stays between 0 and the total.
 */
package hippo.api.ai_tutor.conversation;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ViolationConf implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;

  @SerializedName("remain_violation_num")
  public int remainViolationNum;
  @SerializedName("total_violation_num")
  public int totalViolationNum;
  // 包含违规信息的提示语
  public String tip;
}
