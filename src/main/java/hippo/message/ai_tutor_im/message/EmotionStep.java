/*
 * Enum of four step codes, 0 to 3, exchanged in JSON as their SerializedName strings. findByValue
 * converts a raw int back to a constant.
 */
package hippo.message.ai_tutor_im.message;

import com.google.gson.annotations.SerializedName;

public enum EmotionStep {
  @SerializedName("0")
  Unknown(0),

  @SerializedName("1")
  AskReason(1),

  @SerializedName("2")
  CounselingExercise(2),

  @SerializedName("3")
  Satisfaction(3),

  ;

  private final int value;

  private EmotionStep(int value) {
    this.value = value;
  }
  public int getValue() {
    return value;
  }
  /**
   * Returns null for anything outside 0 to 3, such as a negative code.
   */
  public static EmotionStep findByValue(int value) {
    switch (value) {
      case 0:
        return Unknown;
      case 1:
        return AskReason;
      case 2:
        return CounselingExercise;
      case 3:
        return Satisfaction;
      default:
        return null;
    }
  }
}
