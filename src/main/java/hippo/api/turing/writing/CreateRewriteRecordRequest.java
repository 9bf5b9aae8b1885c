/*
 * Request body for creating a rewrite record. It names a writing version, gives a span of its text
 * as a start offset plus a length (start 10 with length 5 covers offsets 10 to 14), and carries
 * the chosen labels in a RewriteCommand.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreateRewriteRecordRequest
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  @SerializedName("writing_version_id")
  public long writingVersionId;
  @SerializedName("rewrite_content")
  public String rewriteContent;
  @SerializedName("rewrite_start")
  public int rewriteStart;
  @SerializedName("rewrite_length")
  public int rewriteLength;
  @SerializedName("rewrite_command")
  public RewriteCommand rewriteCommand;
  @SerializedName("rewrite_record_id")
  public long rewriteRecordId;
  @SerializedName("biz_id")
  public String bizId;
  private static Class fieldTypeClassRef = FieldType.class;
}
