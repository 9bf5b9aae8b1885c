/*
 * Sets theme, style, word limit and finishQuesInput on the record named by writingRecordId.
 * finishQuesInput is a primitive boolean, so it is false whenever the key is absent.
 */
package hippo.api.turing.writing;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateWritingRecordRequest
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  @SerializedName("writing_record_id")
  public long writingRecordId;
  public String theme;
  public String style;
  @SerializedName("word_limit")
  public WordLimit wordLimit;
  @SerializedName("finish_ques_input")
  public boolean finishQuesInput;
  private static Class fieldTypeClassRef = FieldType.class;
}
