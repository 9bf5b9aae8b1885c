/*
 * Enum of three sub-intention codes, 0 to 2, carried in JSON as their SerializedName strings and
 * recovered from ints through findByValue.
 */
package hippo.message.ai_tutor_im.message;

import com.google.gson.annotations.SerializedName;

public enum EmotionSupportSubIntention {
  @SerializedName("0")
  Unknown(0),

  @SerializedName("1")
  NeedVideo(1),

  @SerializedName("2")
  DoNotNeed(2),

  ;

  private final int value;

  private EmotionSupportSubIntention(int value) {
    this.value = value;
  }
  public int getValue() {
    return value;
  }
  /**
   * Code 0 gives Unknown, but any other unmapped code gives null.
   */
  public static EmotionSupportSubIntention findByValue(int value) {
    switch (value) {
      case 0:
        return Unknown;
      case 1:
        return NeedVideo;
      case 2:
        return DoNotNeed;
      default:
        return null;
    }
  }
}
