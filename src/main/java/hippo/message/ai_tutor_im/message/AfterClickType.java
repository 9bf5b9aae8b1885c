/*
 * Maps the integer codes 0 to 3 to named constants, both for Gson, which uses each constant's
 * SerializedName string in JSON, and for code that holds a raw int and calls findByValue.
 */
package hippo.message.ai_tutor_im.message;

import com.google.gson.annotations.SerializedName;

public enum AfterClickType {
  @SerializedName("0")
  Unknow(0),

  @SerializedName("1")
  Permanent(1),

  @SerializedName("2")
  Disapper(2),

  @SerializedName("3")
  Notchange(3),

  ;

  private final int value;

  private AfterClickType(int value) {
    this.value = value;
  }
  public int getValue() {
    return value;
  }
  public static AfterClickType findByValue(int value) {
    switch (value) {
      case 0:
        return Unknow;
      case 1:
        return Permanent;
      case 2:
        return Disapper;
      case 3:
        return Notchange;
      default:
        return null;
    }
  }
}
