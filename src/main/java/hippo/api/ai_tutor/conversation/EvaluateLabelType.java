/*
 * Types a feedback label as common or custom, coding each constant as a number that Gson also uses
 * as its serialized name.
 */
package hippo.api.ai_tutor.conversation;

import com.google.gson.annotations.SerializedName;

public enum EvaluateLabelType {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  Common(1),
  @SerializedName("2")
  Custom(2),
  ;

  private final int value;

  private EvaluateLabelType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Codes other than 0, 1 or 2 return null.
   */
  public static EvaluateLabelType findByValue(int value) {
    switch (value) {
      case 0: return Unknown;
      case 1: return Common;
      case 2: return Custom;
      default: return null;
    }
  }
}
