/*
 * Numeric codes for input kinds, with a lookup from a raw code back to its constant.
 */
package com.bytedance.edu.tutor.im.input

/**
 * Any value with no branch in findByValue resolves to Uknown.
 */
enum class InputType(val value: Int) {
    Uknown(0),
    SearchQA(1),//搜索答疑作文
    OralCorrect(2),//口语纠音
    EssayCorrect(3),//作文批改
    TalkAboutMood(4),//畅聊奇遇
    PlayGame(5),//游戏
    FunKnowledge(6),//趣味知识
    FASTWRITING(7),//快速写作
    Paipi(8),
    ServerConfigured(9),
    /**
     * Text, Voice and RecOpt use codes from 291 up, apart from the 0 to 9 run.
     */
    Text(291),//文字输入
    Voice(292),//语音按住说
    RecOpt(293);//识别优化

    companion object {
        @JvmStatic
        fun findByValue(value: Int): InputType {
            return when (value) {
                Text.value -> Text
                Voice.value -> Voice
                SearchQA.value -> SearchQA
                OralCorrect.value -> OralCorrect
                EssayCorrect.value -> EssayCorrect
                TalkAboutMood.value -> TalkAboutMood
                PlayGame.value -> PlayGame
                FunKnowledge.value -> FunKnowledge
                FASTWRITING.value -> FASTWRITING
                Paipi.value -> Paipi
                ServerConfigured.value -> ServerConfigured
                RecOpt.value -> RecOpt
                else -> Uknown
            }
        }
    }
}
