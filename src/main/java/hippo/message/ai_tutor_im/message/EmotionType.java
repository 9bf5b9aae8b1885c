/*
 * Enum of nineteen emotion codes, 0 to 18, each constant prefixed with EmotionType_. Gson writes
 * and reads each SerializedName string, and getValue and findByValue convert between constants and
 * raw ints.
 */
package hippo.message.ai_tutor_im.message;

import com.google.gson.annotations.SerializedName;

public enum EmotionType {
  @SerializedName("0")
  EmotionType_Unknown(0),

  @SerializedName("1")
  EmotionType_Hi(1),

  @SerializedName("2")
  EmotionType_Happy(2),

  @SerializedName("3")
  EmotionType_Sympathy(3),

  @SerializedName("4")
  EmotionType_Encourage(4),

  @SerializedName("5")
  EmotionType_Grateful(5),

  @SerializedName("6")
  EmotionType_Sad(6),

  @SerializedName("7")
  EmotionType_Appreciate(7),

  @SerializedName("8")
  EmotionType_Neutral(8),

  @SerializedName("9")
  EmotionType_Naughty(9),

  @SerializedName("10")
  EmotionType_Goodbye(10),

  @SerializedName("11")
  EmotionType_Applaud(11),

  @SerializedName("12")
  EmotionType_Shy(12),

  @SerializedName("13")
  EmotionType_Admire(13),

  @SerializedName("14")
  EmotionType_Proud(14),

  @SerializedName("15")
  EmotionType_Excited(15),

  @SerializedName("16")
  EmotionType_Sorry(16),

  @SerializedName("17")
  EmotionType_Think(17),

  @SerializedName("18")
  EmotionType_Teach(18),

  ;

  /**
   * Set once at construction. It equals the ordinal here, but lookups go through findByValue, so
   * inserting a constant mid-list does not change existing codes.
   */
  private final int value;

  private EmotionType(int value) {
    this.value = value;
  }
  /**
   * Returns the stored code, the inverse of findByValue: findByValue(EmotionType_Sad.getValue())
   * gives EmotionType_Sad.
   */
  public int getValue() {
    return value;
  }
  /**
   * Switches over every code from 0 to 18. Anything else, such as 19 or -1, returns null, so
   * callers must check before use.
   */
  public static EmotionType findByValue(int value) {
    switch (value) {
      case 0:
        return EmotionType_Unknown;
      case 1:
        return EmotionType_Hi;
      case 2:
        return EmotionType_Happy;
      case 3:
        return EmotionType_Sympathy;
      case 4:
        return EmotionType_Encourage;
      case 5:
        return EmotionType_Grateful;
      case 6:
        return EmotionType_Sad;
      case 7:
        return EmotionType_Appreciate;
      case 8:
        return EmotionType_Neutral;
      case 9:
        return EmotionType_Naughty;
      case 10:
        return EmotionType_Goodbye;
      case 11:
        return EmotionType_Applaud;
      case 12:
        return EmotionType_Shy;
      case 13:
        return EmotionType_Admire;
      case 14:
        return EmotionType_Proud;
      case 15:
        return EmotionType_Excited;
      case 16:
        return EmotionType_Sorry;
      case 17:
        return EmotionType_Think;
      case 18:
        return EmotionType_Teach;
      default:
        return null;
    }
  }
}
