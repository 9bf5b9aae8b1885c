/*
 * Enum of three IM message type codes, 19001 to 19003, serialized by Gson as their SerializedName
 * strings and looked up from ints by findByValue.
 */
package hippo.message.ai_tutor_im.message;

import com.google.gson.annotations.SerializedName;

public enum ImMessageType {
  @SerializedName("19001")
  MESSAGE_TYPE_AI_TUTOR_CONTENT(19001),

  @SerializedName("19002")
  MESSAGE_TYPE_AI_TUTOR_CARD_MESSAGE(19002),

  @SerializedName("19003")
  MESSAGE_TYPE_AI_TUTOR_CHANNEL(19003),

  ;

  private final int value;

  private ImMessageType(int value) {
    this.value = value;
  }
  public int getValue() {
    return value;
  }
  /**
   * Codes start at 19001, so they do not match ordinal(), and small ints such as 0 or 1 return
   * null.
   */
  public static ImMessageType findByValue(int value) {
    switch (value) {
      case 19001:
        return MESSAGE_TYPE_AI_TUTOR_CONTENT;
      case 19002:
        return MESSAGE_TYPE_AI_TUTOR_CARD_MESSAGE;
      case 19003:
        return MESSAGE_TYPE_AI_TUTOR_CHANNEL;
      default:
        return null;
    }
  }
}
