/*
 * Enum of thirteen chat-bot kinds with codes 0 to 12. Gson uses each constant's SerializedName
 * string in JSON, and findByValue maps a raw int back to a constant.
 */
package hippo.message.ai_tutor_im.message;

import com.google.gson.annotations.SerializedName;

public enum ChatBot {
  @SerializedName("0")
  Unknown(0),

  @SerializedName("1")
  PrimaryQA(1),

  /**
   * Shares its name with the Emotion class in this package, so inside this enum a bare Emotion in
   * an expression resolves to this constant.
   */
  @SerializedName("2")
  Emotion(2),

  @SerializedName("3")
  Game(3),

  @SerializedName("4")
  KnowledgeQA(4),

  @SerializedName("5")
  SystemQA(5),

  @SerializedName("6")
  Other(6),

  @SerializedName("7")
  MiddelQA(7),

  @SerializedName("8")
  AiSolution(8),

  @SerializedName("9")
  StoryCreate(9),

  @SerializedName("10")
  ImageCreate(10),

  @SerializedName("11")
  EssayCreate(11),

  @SerializedName("12")
  EssayCorrect(12),

  ;

  private final int value;

  private ChatBot(int value) {
    this.value = value;
  }
  public int getValue() {
    return value;
  }
  /**
   * Returns null for codes outside 0 to 12, such as findByValue(13), so callers must null-check.
   */
  public static ChatBot findByValue(int value) {
    switch (value) {
      case 0:
        return Unknown;
      case 1:
        return PrimaryQA;
      case 2:
        return Emotion;
      case 3:
        return Game;
      case 4:
        return KnowledgeQA;
      case 5:
        return SystemQA;
      case 6:
        return Other;
      case 7:
        return MiddelQA;
      case 8:
        return AiSolution;
      case 9:
        return StoryCreate;
      case 10:
        return ImageCreate;
      case 11:
        return EssayCreate;
      case 12:
        return EssayCorrect;
      default:
        return null;
    }
  }
}
