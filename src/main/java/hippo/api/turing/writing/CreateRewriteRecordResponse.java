/*
 * Reply to rewrite creation, with the new rewrite record id and its content next to the shared
 * status object; content has no annotation, so its JSON key is its field name.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.StatusInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreateRewriteRecordResponse
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  @SerializedName("rewrite_record_id")
  public long rewriteRecordId;
  public String content;
  @SerializedName("status_info")
  public StatusInfo statusInfo;
  private static Class fieldTypeClassRef = FieldType.class;
}
