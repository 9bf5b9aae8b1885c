/*
 * Lists the business scenes with fixed numeric codes. Gson reads and writes each constant as the
 * string of its code, so IntegratedChat travels as "4", and findByValue maps an int code back to a
 * constant.
 */
package hippo.api.ai_tutor.biz;

import com.google.gson.annotations.SerializedName;

public enum BizScenes {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  IntelligentLesson(1),
  @SerializedName("2")
  AssistantAnswer(2),
  @SerializedName("3")
  WritingGuidance(3),
  @SerializedName("4")
  IntegratedChat(4),
  @SerializedName("5")
  MiddleSchoolQA(5),
  @SerializedName("6")
  PrimarySchoolQA(6),
  ;

  private final int value;

  private BizScenes(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Mirrors the constructor codes case by case, so a new constant needs a matching case. Any code
   * outside 0 to 6, such as 7 or -1, yields null rather than Unknown.
   */
  public static BizScenes findByValue(int value) {
    switch (value) {
      case 0: return Unknown;
      case 1: return IntelligentLesson;
      case 2: return AssistantAnswer;
      case 3: return WritingGuidance;
      case 4: return IntegratedChat;
      case 5: return MiddleSchoolQA;
      case 6: return PrimarySchoolQA;
      default: return null;
    }
  }
}
