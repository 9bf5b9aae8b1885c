/*
 * Classifies pre-conversation items by numeric code; Gson uses the code's string form as the
 * serialized value.
 */
package hippo.api.ai_tutor.conversation;

import com.google.gson.annotations.SerializedName;

public enum PreConversationItemType {
  @SerializedName("0")
  Unknown(0),
  // item 是 FAQ
  @SerializedName("1")
  FAQ(1),
  // item 是 WIKI
  @SerializedName("2")
  WIKI(2),
  ;

  private final int value;

  private PreConversationItemType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Only 0, 1 and 2 resolve; every other code returns null instead of Unknown.
   */
  public static PreConversationItemType findByValue(int value) {
    switch (value) {
      case 0: return Unknown;
      case 1: return FAQ;
      case 2: return WIKI;
      default: return null;
    }
  }
}
