/*
 * Lists the treasure chest entry kinds with codes 0 to 7, and Gson serializes each as its code in
 * string form. These codes are independent of Intention's: EssayCorrect is 3 here while
 * EssayCorrection is 8 there.
 */
package hippo.api.ai_tutor.conversation;

import com.google.gson.annotations.SerializedName;

public enum TreasureChestItemType {
  @SerializedName("0")
  Unknown(0),
  // 搜题问答
  @SerializedName("1")
  SearchQA(1),
  // 口算批改
  @SerializedName("2")
  OralCorrect(2),
  // 作文批改
  @SerializedName("3")
  EssayCorrect(3),
  // 聊心情
  @SerializedName("4")
  TalkAboutMood(4),
  // 玩游戏
  @SerializedName("5")
  PlayGame(5),
  // 趣味知识
  @SerializedName("6")
  FunKnowledge(6),
  // 写作文
  @SerializedName("7")
  EssayCreate(7),
  ;

  private final int value;

  private TreasureChestItemType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Codes outside 0 to 7 yield null.
   */
  public static TreasureChestItemType findByValue(int value) {
    switch (value) {
      case 0: return Unknown;
      case 1: return SearchQA;
      case 2: return OralCorrect;
      case 3: return EssayCorrect;
      case 4: return TalkAboutMood;
      case 5: return PlayGame;
      case 6: return FunKnowledge;
      case 7: return EssayCreate;
      default: return null;
    }
  }
}
