/*
 * Reply to a feedback submission, returning the new feedback id as a long under feedback_id
 * together with the status object under status_info.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.StatusInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreateWritingFeedbackResponse
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  @SerializedName("feedback_id")
  public long feedbackId;
  @SerializedName("status_info")
  public StatusInfo statusInfo;
  private static Class fieldTypeClassRef = FieldType.class;
}
