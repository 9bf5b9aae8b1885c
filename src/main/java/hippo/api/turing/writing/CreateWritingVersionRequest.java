/*
 * Asks for a new version under the record given by writingRecordId, along with a bizId string and
 * a RewriteCommand of the same shape as the one sent when creating a rewrite record.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreateWritingVersionRequest
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  @SerializedName("writing_record_id")
  public long writingRecordId;
  @SerializedName("biz_id")
  public String bizId;
  @SerializedName("rewrite_command")
  public RewriteCommand rewriteCommand;
  private static Class fieldTypeClassRef = FieldType.class;
}
