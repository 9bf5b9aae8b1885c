/*
 * Holds a list of EmojiContent entries and a question string. Gson fills the string only from the
 * key spelled exactly as in its annotation.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EmotionSelectContent implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;
  public List<EmojiContent> emojis;

  @SerializedName("predezfined_question")
  public String predezfinedQuestion;

}
