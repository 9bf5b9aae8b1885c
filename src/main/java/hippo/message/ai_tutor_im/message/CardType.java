/*
 * Enum of sixteen card kinds with codes 0 to 15. In JSON, Gson writes and reads the SerializedName
 * string, so a constant appears as its code in quotes, such as Video as "4".
 */
package hippo.message.ai_tutor_im.message;

import com.google.gson.annotations.SerializedName;

public enum CardType {
  @SerializedName("0")
  Unknown(0),

  @SerializedName("1")
  RichText(1),

  /**
   * Inside this enum body, this constant obscures java.lang.System in expressions, so code here
   * must write the full name to reach that class.
   */
  @SerializedName("2")
  System(2),

  @SerializedName("3")
  TextAndVoice(3),

  @SerializedName("4")
  Video(4),

  @SerializedName("5")
  Image(5),

  @SerializedName("6")
  GameCover(6),

  @SerializedName("7")
  MediaMix(7),

  @SerializedName("8")
  Select(8),

  @SerializedName("9")
  TakeALook(9),

  @SerializedName("10")
  ComplexSelect(10),

  @SerializedName("11")
  Feedback(11),

  @SerializedName("12")
  Summary(12),

  @SerializedName("13")
  JumpMedium(13),

  @SerializedName("14")
  JumpSmall(14),

  @SerializedName("15")
  Loading(15),

  ;

  private final int value;

  private CardType(int value) {
    this.value = value;
  }
  public int getValue() {
    return value;
  }
  /**
   * Looks a constant up by code, not by ordinal. Anything outside 0 to 15, such as
   * findByValue(16), returns null.
   */
  public static CardType findByValue(int value) {
    switch (value) {
      case 0:
        return Unknown;
      case 1:
        return RichText;
      case 2:
        return System;
      case 3:
        return TextAndVoice;
      case 4:
        return Video;
      case 5:
        return Image;
      case 6:
        return GameCover;
      case 7:
        return MediaMix;
      case 8:
        return Select;
      case 9:
        return TakeALook;
      case 10:
        return ComplexSelect;
      case 11:
        return Feedback;
      case 12:
        return Summary;
      case 13:
        return JumpMedium;
      case 14:
        return JumpSmall;
      case 15:
        return Loading;
      default:
        return null;
    }
  }
}
