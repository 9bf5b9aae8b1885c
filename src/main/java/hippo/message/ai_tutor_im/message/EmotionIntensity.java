/*
 * Enum of three intensity codes, 0 to 2, each prefixed with the enum name. Gson uses the
 * SerializedName strings in JSON, and findByValue maps ints back to constants.
 */
package hippo.message.ai_tutor_im.message;

import com.google.gson.annotations.SerializedName;

public enum EmotionIntensity {
  @SerializedName("0")
  EmotionIntensity_Unknown(0),

  @SerializedName("1")
  EmotionIntensity_None(1),

  @SerializedName("2")
  EmotionIntensity_Strong(2),

  ;

  private final int value;

  private EmotionIntensity(int value) {
    this.value = value;
  }
  public int getValue() {
    return value;
  }
  /**
   * Returns null for any int other than 0, 1 or 2.
   */
  public static EmotionIntensity findByValue(int value) {
    switch (value) {
      case 0:
        return EmotionIntensity_Unknown;
      case 1:
        return EmotionIntensity_None;
      case 2:
        return EmotionIntensity_Strong;
      default:
        return null;
    }
  }
}
