/*
 * One version of a writing with its id, title, content, version number, inspiration and focus
 * sentences. It appears nested in WritingRecord's version list and, with the same keys, flattened
 * in CreateWritingVersionResponse.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WritingVersion
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  @SerializedName("writing_version_id")
  public long writingVersionId;
  public String title;
  public String content;
  public int version;
  public String inspiration;
  @SerializedName("focus_sentence")
  public List<String> focusSentence;
  private static Class fieldTypeClassRef = FieldType.class;
}
