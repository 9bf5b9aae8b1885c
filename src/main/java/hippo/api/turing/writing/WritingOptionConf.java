/*
 * Style and word-limit choices, each with the index of its default. Each idx field is a zero-based
 * position in the matching list: for example, defaultWritingStyleIdx 1 with options [A, B, C]
 * selects B.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WritingOptionConf
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  @SerializedName("writing_style_options")
  public List<String> writingStyleOptions;
  @SerializedName("default_writing_style_idx")
  public int defaultWritingStyleIdx;
  @SerializedName("writing_word_limit_options")
  public List<WordLimit> writingWordLimitOptions;
  @SerializedName("default_writing_limit_idx")
  public int defaultWritingLimitIdx;
  private static Class fieldTypeClassRef = FieldType.class;
}
