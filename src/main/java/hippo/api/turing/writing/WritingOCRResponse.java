/*
 * Returns theme, style and a WordLimit next to the status object. These are the same keys
 * UpdateWritingRecordRequest uses, so the values can be copied across field by field.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.StatusInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WritingOCRResponse
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  @SerializedName("status_info")
  public StatusInfo statusInfo;
  public String theme;
  public String style;
  @SerializedName("word_limit")
  public WordLimit wordLimit;
  private static Class fieldTypeClassRef = FieldType.class;
}
