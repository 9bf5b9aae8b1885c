/*
 * Names a writing version and two rewrite record ids, the tgt one and the ori one. All three are
 * primitive longs, so any key missing from the JSON reads as 0.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SaveRewriteRecordRequest
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  @SerializedName("writing_version_id")
  public long writingVersionId;
  @SerializedName("tgt_rewrite_record_id")
  public long tgtRewriteRecordId;
  @SerializedName("ori_rewrite_record_id")
  public long oriRewriteRecordId;
  private static Class fieldTypeClassRef = FieldType.class;
}
