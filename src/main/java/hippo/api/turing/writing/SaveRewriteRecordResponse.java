/*
 * The reply to saving a rewrite record carries only the shared status object, under status_info,
 * and has no other data.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.StatusInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SaveRewriteRecordResponse
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  @SerializedName("status_info")
  public StatusInfo statusInfo;
  private static Class fieldTypeClassRef = FieldType.class;
}
