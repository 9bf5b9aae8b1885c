/*
 * Enum of sixteen intention codes, 0 to 15, exchanged in JSON as their SerializedName strings.
 * findByValue maps a raw int back to a constant, and getValue gives the int of a constant.
 */
package hippo.message.ai_tutor_im.message;

import com.google.gson.annotations.SerializedName;

public enum Intention {
  @SerializedName("0")
  Unknown(0),

  @SerializedName("1")
  AISolution(1),

  @SerializedName("2")
  PrimarySchoolQA(2),

  @SerializedName("3")
  MiddleSchoolQA(3),

  /**
   * Shares its name with the Emotion class in this package, so inside this enum a bare Emotion in
   * an expression means this constant.
   */
  @SerializedName("4")
  Emotion(4),

  @SerializedName("5")
  Game(5),

  @SerializedName("6")
  StoryCreation(6),

  @SerializedName("7")
  ImageCreation(7),

  @SerializedName("8")
  EssayCorrection(8),

  @SerializedName("9")
  EssayWriting(9),

  @SerializedName("10")
  KnowledgeQA(10),

  @SerializedName("11")
  SystemQA(11),

  @SerializedName("12")
  Other(12),

  @SerializedName("13")
  GeneralQuestionPhoto(13),

  @SerializedName("14")
  MentalArithmeticPhoto(14),

  @SerializedName("15")
  MentalArithmetic(15),

  ;

  private final int value;

  private Intention(int value) {
    this.value = value;
  }
  public int getValue() {
    return value;
  }
  /**
   * Codes here differ from ChatBot's for similar names; KnowledgeQA is 10 here and 4 there, so an
   * int from one enum cannot be looked up in the other. Returns null outside 0 to 15.
   */
  public static Intention findByValue(int value) {
    switch (value) {
      case 0:
        return Unknown;
      case 1:
        return AISolution;
      case 2:
        return PrimarySchoolQA;
      case 3:
        return MiddleSchoolQA;
      case 4:
        return Emotion;
      case 5:
        return Game;
      case 6:
        return StoryCreation;
      case 7:
        return ImageCreation;
      case 8:
        return EssayCorrection;
      case 9:
        return EssayWriting;
      case 10:
        return KnowledgeQA;
      case 11:
        return SystemQA;
      case 12:
        return Other;
      case 13:
        return GeneralQuestionPhoto;
      case 14:
        return MentalArithmeticPhoto;
      case 15:
        return MentalArithmetic;
      default:
        return null;
    }
  }
}
