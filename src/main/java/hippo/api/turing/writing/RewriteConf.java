/*
 * Three lists of label strings under segment_label, full_struct_label and full_language_label; a
 * RewriteCommand sends a single string under each of these same keys.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RewriteConf
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  @SerializedName("segment_label")
  public List<String> segmentLabel;
  @SerializedName("full_struct_label")
  public List<String> fullStructLabel;
  @SerializedName("full_language_label")
  public List<String> fullLanguageLabel;
  private static Class fieldTypeClassRef = FieldType.class;
}
