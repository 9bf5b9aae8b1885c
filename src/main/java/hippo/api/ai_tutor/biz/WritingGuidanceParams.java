/*
 * Carries the writing guidance scene's one parameter, a record id kept as a string rather than the
 * long ids used by the other scene holders.
 */
package hippo.api.ai_tutor.biz;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WritingGuidanceParams implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;

  @SerializedName("writing_record_id")
  public String writingRecordId;
}
