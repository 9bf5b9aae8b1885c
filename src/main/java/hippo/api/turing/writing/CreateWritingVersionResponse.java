/*
 * Returns the created version as fields placed directly next to status_info instead of nested.
 * They use the same keys and types as WritingVersion, so one JSON version shape maps onto both
 * classes.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.StatusInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CreateWritingVersionResponse
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  @SerializedName("status_info")
  public StatusInfo statusInfo;
  @SerializedName("writing_version_id")
  public long writingVersionId;
  public String title;
  public String content;
  public int version;
  public String inspiration;
  @SerializedName("focus_sentence")
  public List<String> focusSentence;
  private static Class fieldTypeClassRef = FieldType.class;
}
