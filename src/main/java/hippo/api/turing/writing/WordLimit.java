/*
 * A pair of int word counts, the minimum and the maximum, reused by option lists, image replies,
 * record updates and stored records; a missing key reads as 0.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WordLimit
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  @SerializedName("min_word_count")
  public int minWordCount;
  @SerializedName("max_word_count")
  public int maxWordCount;
  private static Class fieldTypeClassRef = FieldType.class;
}
