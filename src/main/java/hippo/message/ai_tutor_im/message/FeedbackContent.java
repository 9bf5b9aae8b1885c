/*
 * Gson-mapped feedback card content: a title, a config string and a nested FeedbackResult.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedbackContent implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;
  public String title;

  @SerializedName("feedback_conf")
  public String feedbackConf;

  /**
   * Gson looks for the literal key feeback_res, and any other spelling leaves this field null.
   */
  @SerializedName("feeback_res")
  public FeedbackResult feebackRes;

}
