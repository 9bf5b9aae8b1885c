/*
 * Hint states, each a singleton carrying the placeholder text it shows; isDismissible marks the
 * states that endAllHints clears.
 */
package com.bytedance.edu.tutor.im.business.chatTab.hint

sealed class HintState(open var text: String) {
  fun isDismissible(): Boolean {
    return this == TurnToSpeakState
      || this == TakePhotoState
      || this == AskQuestionState
      || this == DescribeImageState
      || this is InputCustomState
      || this == SearchWordState
  }

  object IdleState: HintState("发消息或按住说话...")
  object MessageState: HintState("发消息...")
  object TurnToSpeakState: HintState("轮到你啦，畅所欲言")
  object LongPressVoiceState: HintState("长按输入框发条语音消息吧")
  object TakePhotoState: HintState("拍照或输入你想翻译的内容")
  object SearchWordState: HintState("输入要查的汉字或词语")
  object AskQuestionState: HintState("输入你想问的问题")
  object DescribeImageState: HintState("描述你想创作的图片")
  /**
   * Setting text stores custom text that every user of this singleton shares; setting an empty
   * value brings back the default text.
   */
  object InputCustomState: HintState("") {
    private var customText = ""
    override var text: String
      get() = customText.takeIf { it.isNotEmpty() } ?: "输入你想写的内容"
      set(value) {
        customText = value
      }
  }

  /**
   * Same pattern as InputCustomState, but it is not dismissible, so endAllHints keeps it.
   */
  object LearnTopicState: HintState("") {
    private var topicText = ""
    override var text: String
      get() = topicText.takeIf { it.isNotEmpty() } ?: "输入你想深入学习的一个主题..."
      set(value) {
        topicText = value
      }
  }
}
