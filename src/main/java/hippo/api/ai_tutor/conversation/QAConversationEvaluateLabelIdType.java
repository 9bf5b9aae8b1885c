/*
 * Names the fixed label ids for rating a question-answer conversation. The codes jump from 3 to
 * 101 and then to 10001, so they are identifiers rather than positions.
 */
package hippo.api.ai_tutor.conversation;

import com.google.gson.annotations.SerializedName;

public enum QAConversationEvaluateLabelIdType {
  @SerializedName("0")
  Unknown(0),
  // 差评
  @SerializedName("1")
  Poor(1),
  // 中评
  @SerializedName("2")
  Soso(2),
  // 好评
  @SerializedName("3")
  Great(3),
  // 不切题
  @SerializedName("101")
  Irrelevant(101),
  // 自定义
  @SerializedName("10001")
  Custom(10001),
  ;

  private final int value;

  private QAConversationEvaluateLabelIdType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Returns null for every unlisted code, including those in the gaps such as 4 or 100.
   */
  public static QAConversationEvaluateLabelIdType findByValue(int value) {
    switch (value) {
      case 0: return Unknown;
      case 1: return Poor;
      case 2: return Soso;
      case 3: return Great;
      case 101: return Irrelevant;
      case 10001: return Custom;
      default: return null;
    }
  }
}
