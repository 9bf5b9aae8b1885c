/*
 * Enum of ten game step codes, 0 to 9, sent in JSON as their SerializedName strings. getValue and
 * findByValue convert between constants and raw ints.
 */
package hippo.message.ai_tutor_im.message;

import com.google.gson.annotations.SerializedName;

public enum GameStep {
  @SerializedName("0")
  Unknown(0),

  @SerializedName("1")
  Introduce(1),

  @SerializedName("2")
  Start(2),

  @SerializedName("3")
  Playing(3),

  @SerializedName("4")
  QuitAsk(4),

  @SerializedName("5")
  End(5),

  @SerializedName("6")
  Quit(6),

  @SerializedName("7")
  ChangeGame(7),

  @SerializedName("8")
  ChangeAnswerType(8),

  @SerializedName("9")
  ChangeScript(9),

  ;

  /**
   * Stores an explicit code rather than relying on the ordinal, so reordering the constants does
   * not change what getValue returns.
   */
  private final int value;

  private GameStep(int value) {
    this.value = value;
  }
  public int getValue() {
    return value;
  }
  /**
   * Returns null for any code outside 0 to 9, such as findByValue(10).
   */
  public static GameStep findByValue(int value) {
    switch (value) {
      case 0:
        return Unknown;
      case 1:
        return Introduce;
      case 2:
        return Start;
      case 3:
        return Playing;
      case 4:
        return QuitAsk;
      case 5:
        return End;
      case 6:
        return Quit;
      case 7:
        return ChangeGame;
      case 8:
        return ChangeAnswerType;
      case 9:
        return ChangeScript;
      default:
        return null;
    }
  }
}
