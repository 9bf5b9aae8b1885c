/*
 * Enum of item-type codes 0 to 3. Gson uses each constant's SerializedName string in JSON, and
 * findByValue turns a raw int back into a constant.
 */
package hippo.message.ai_tutor_im.message;

import com.google.gson.annotations.SerializedName;

public enum AssociatedItemType {
  @SerializedName("0")
  Unknown(0),

  @SerializedName("1")
  AfterSetName(1),

  @SerializedName("2")
  SetName(2),

  @SerializedName("3")
  FaqId(3),

  ;

  private final int value;

  private AssociatedItemType(int value) {
    this.value = value;
  }
  public int getValue() {
    return value;
  }
  /**
   * Returns null for any code outside 0 to 3, so callers must check the result before using it.
   */
  public static AssociatedItemType findByValue(int value) {
    switch (value) {
      case 0:
        return Unknown;
      case 1:
        return AfterSetName;
      case 2:
        return SetName;
      case 3:
        return FaqId;
      default:
        return null;
    }
  }
}
