/*
 * Gson-mapped pair of an int emotion type and intensity. Because both are plain ints, they can
 * hold any code, including ones an enum's findByValue would map to null.
 */
package hippo.message.ai_tutor_im.message;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Emotion implements Serializable {
  private static final long serialVersionUID = 0L;
  private static Class fieldTypeClassRef = FieldType.class;
  @SerializedName("emotion_type")
  public int emotionType;

  @SerializedName("emotion_intensity")
  public int emotionIntensity;

}
