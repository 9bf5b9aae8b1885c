/*
 * Reply to record creation, returning the new id under writing_record_id, which is the same key
 * that the update, version-creation and multi-get requests use to name a record.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.StatusInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreateWritingRecordResponse
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  @SerializedName("writing_record_id")
  public long writingRecordId;
  @SerializedName("status_info")
  public StatusInfo statusInfo;
  private static Class fieldTypeClassRef = FieldType.class;
}
