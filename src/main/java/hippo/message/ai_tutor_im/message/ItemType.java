/*
 * Enum of fourteen item codes with gaps in their values: 0 to 4, 11 to 17, and 19 to 20. Gson uses
 * the SerializedName strings in JSON, and findByValue maps ints back to constants.
 */
package hippo.message.ai_tutor_im.message;

import com.google.gson.annotations.SerializedName;

public enum ItemType {
  @SerializedName("0")
  Unknown(0),

  @SerializedName("1")
  Text(1),

  @SerializedName("2")
  Video(2),

  @SerializedName("3")
  Image(3),

  @SerializedName("4")
  Divid(4),

  @SerializedName("11")
  FAQ(11),

  @SerializedName("12")
  WIKI(12),

  @SerializedName("13")
  ReAns(13),

  @SerializedName("14")
  Neither(14),

  @SerializedName("15")
  Violation(15),

  @SerializedName("16")
  Loading(16),

  @SerializedName("17")
  WIKIAns(17),

  @SerializedName("19")
  Hint(19),

  @SerializedName("20")
  FollowUp(20),

  ;

  /**
   * Differs from the ordinal after Divid: FAQ has ordinal 5 but value 11, so use getValue, not
   * ordinal(), for the wire code.
   */
  private final int value;

  private ItemType(int value) {
    this.value = value;
  }
  public int getValue() {
    return value;
  }
  /**
   * Gaps return null: findByValue gives null for 5 through 10, for 18, and for anything below 0 or
   * above 20.
   */
  public static ItemType findByValue(int value) {
    switch (value) {
      case 0:
        return Unknown;
      case 1:
        return Text;
      case 2:
        return Video;
      case 3:
        return Image;
      case 4:
        return Divid;
      case 11:
        return FAQ;
      case 12:
        return WIKI;
      case 13:
        return ReAns;
      case 14:
        return Neither;
      case 15:
        return Violation;
      case 16:
        return Loading;
      case 17:
        return WIKIAns;
      case 19:
        return Hint;
      case 20:
        return FollowUp;
      default:
        return null;
    }
  }
}
