/*
 * Returns the fetched WritingRecord objects under record_list, which is the same key and element
 * type that WritingRecordListResponse uses, together with the status object.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.StatusInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MGetWritingRecordResponse
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  @SerializedName("status_info")
  public StatusInfo statusInfo;
  @SerializedName("record_list")
  public List<WritingRecord> recordList;
  private static Class fieldTypeClassRef = FieldType.class;
}
