/*
 * Names which part of an answer is referenced, coded 0 to 2; Gson serializes each constant as its
 * code in string form.
 */
package hippo.api.ai_tutor.biz;

import com.google.gson.annotations.SerializedName;

public enum ReferPart {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  Answer(1),
  @SerializedName("2")
  Analysis(2),
  ;

  private final int value;

  private ReferPart(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Any code above 2 or below 0 gives null.
   */
  public static ReferPart findByValue(int value) {
    switch (value) {
      case 0: return Unknown;
      case 1: return Answer;
      case 2: return Analysis;
      default: return null;
    }
  }
}
