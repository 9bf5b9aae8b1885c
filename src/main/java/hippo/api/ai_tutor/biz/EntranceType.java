/*
 * Enumerates entrance types with numeric codes 0 to 6 that double as their Gson string names, so
 * SearchWithLine travels as "6".
 */
package hippo.api.ai_tutor.biz;

import com.google.gson.annotations.SerializedName;

public enum EntranceType {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  SearchFixed(1),
  @SerializedName("2")
  SearchWithRefer(2),
  @SerializedName("3")
  WikiFixed(3),
  @SerializedName("4")
  PptFixed(4),
  @SerializedName("5")
  SearchWithModule(5),
  @SerializedName("6")
  SearchWithLine(6),
  ;

  private final int value;

  private EntranceType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Returns null for any code without a case, such as 7. Callers that read a raw int such as
   * QABizParams.entranceType must therefore handle null separately from Unknown (0).
   */
  public static EntranceType findByValue(int value) {
    switch (value) {
      case 0: return Unknown;
      case 1: return SearchFixed;
      case 2: return SearchWithRefer;
      case 3: return WikiFixed;
      case 4: return PptFixed;
      case 5: return SearchWithModule;
      case 6: return SearchWithLine;
      default: return null;
    }
  }
}
