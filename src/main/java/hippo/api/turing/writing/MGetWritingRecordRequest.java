/*
 * Fetches several writing records by id in one call; the list keeps the singular key
 * writing_record_id even though it holds many ids.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MGetWritingRecordRequest
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  @SerializedName("writing_record_id")
  public List<Long> writingRecordId;
  private static Class fieldTypeClassRef = FieldType.class;
}
