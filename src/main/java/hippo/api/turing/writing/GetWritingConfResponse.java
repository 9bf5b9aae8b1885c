/*
 * Bundles the writing configuration for a subject and grade: style and word-limit options,
 * feedback labels and rewrite label lists, with the status object. fullWritingLimited is a
 * primitive boolean, so it reads as false when the key is absent.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;
import com.edu.k12.hippo.model.StatusInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetWritingConfResponse
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  @SerializedName("status_info")
  public StatusInfo statusInfo;
  @SerializedName("writing_opt_conf")
  public WritingOptionConf writingOptConf;
  @SerializedName("writing_fb_conf")
  public WritingFbConf writingFbConf;
  @SerializedName("rewrite_conf")
  public RewriteConf rewriteConf;
  @SerializedName("full_writing_limited")
  public boolean fullWritingLimited;
  private static Class fieldTypeClassRef = FieldType.class;
}
