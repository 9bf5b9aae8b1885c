/*
 * Gson-mapped emoji entry: the emoji string keyed by its field name, plus a description and
 * background and button colours, all kept as plain strings under snake_case keys.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmojiContent implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;
  public String emoji;

  @SerializedName("emoji_description")
  public String emojiDescription;

  @SerializedName("background_color")
  public String backgroundColor;

  @SerializedName("button_color")
  public String buttonColor;

}
