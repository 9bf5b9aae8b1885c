/*
 * The chosen rewrite action: a cmd string plus one string under each of the three label keys. In
 * RewriteConf these same keys hold lists of strings instead of single values.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RewriteCommand
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  public String cmd;
  @SerializedName("segment_label")
  public String segmentLabel;
  @SerializedName("full_struct_label")
  public String fullStructLabel;
  @SerializedName("full_language_label")
  public String fullLanguageLabel;
  private static Class fieldTypeClassRef = FieldType.class;
}
