/*
 * Enum of four game sub-intention codes, 0 to 3, carried in JSON as their SerializedName strings
 * and recovered from ints by findByValue.
 */
package hippo.message.ai_tutor_im.message;

import com.google.gson.annotations.SerializedName;

public enum InteractGameSubIntention {
  @SerializedName("0")
  Unknown(0),

  @SerializedName("1")
  ExceptionQuitGame(1),

  @SerializedName("2")
  ContinueGame(2),

  @SerializedName("3")
  TimeOutQuitGame(3),

  ;

  private final int value;

  private InteractGameSubIntention(int value) {
    this.value = value;
  }
  public int getValue() {
    return value;
  }
  /**
   * Any code other than 0 to 3 returns null rather than Unknown, so callers decide how to treat
   * it.
   */
  public static InteractGameSubIntention findByValue(int value) {
    switch (value) {
      case 0:
        return Unknown;
      case 1:
        return ExceptionQuitGame;
      case 2:
        return ContinueGame;
      case 3:
        return TimeOutQuitGame;
      default:
        return null;
    }
  }
}
