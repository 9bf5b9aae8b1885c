/*
 * One page of records with a hasMore flag and an int total. total is narrower than the long offset
 * and limit in the request, and hasMore reads as false when absent.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.StatusInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WritingRecordListResponse
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  @SerializedName("record_list")
  public List<WritingRecord> recordList;
  @SerializedName("has_more")
  public boolean hasMore;
  @SerializedName("status_info")
  public StatusInfo statusInfo;
  public int total;
  private static Class fieldTypeClassRef = FieldType.class;
}
