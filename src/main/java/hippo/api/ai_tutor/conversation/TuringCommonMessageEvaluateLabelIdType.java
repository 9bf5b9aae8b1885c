/*
 * Names the label ids for rating a single message, coded 0 and 2 to 10 with no constant for 1;
 * Gson serializes each as its code in string form.
 */
package hippo.api.ai_tutor.conversation;

import com.google.gson.annotations.SerializedName;

public enum TuringCommonMessageEvaluateLabelIdType {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("2")
  Custom(2),
  @SerializedName("3")
  Like(3),
  @SerializedName("4")
  Dislike(4),
  @SerializedName("5")
  AnswerNotMatch(5),
  @SerializedName("6")
  IncorrectFact(6),
  @SerializedName("7")
  IncoherentLogic(7),
  @SerializedName("8")
  IncorrectAnswer(8),
  @SerializedName("9")
  ValuesMismatch(9),
  @SerializedName("10")
  IllegalHarmful(10),
  ;

  private final int value;

  private TuringCommonMessageEvaluateLabelIdType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * No case handles 1, so a code of 1 returns null just like 11 or -1. Custom is 2 here but 10001
   * in QAConversationEvaluateLabelIdType, so the two sets of ids do not convert into each other.
   */
  public static TuringCommonMessageEvaluateLabelIdType findByValue(int value) {
    switch (value) {
      case 0: return Unknown;
      case 2: return Custom;
      case 3: return Like;
      case 4: return Dislike;
      case 5: return AnswerNotMatch;
      case 6: return IncorrectFact;
      case 7: return IncoherentLogic;
      case 8: return IncorrectAnswer;
      case 9: return ValuesMismatch;
      case 10: return IllegalHarmful;
      default: return null;
    }
  }
}
