/*
 * Voice choices for TTS, each tied to a distinct integer code that does not follow declaration
 * order; findByValue turns a code back into an entry and otherwise falls back to
 * SpeechVoiceTypeUnknown.
 */
package com.bytedance.edu.tutor.tutor_speech

enum class SpeechVoiceType(val value: Int) {
    SpeechVoiceTypeUnknown(0),

    SpeechVoiceTypeWiseElder(158),

    /**
     * SpeechTts gives this voice the same fixed speed, volume and pitch as SpeechVoiceTypeCanCan.
     */
    SpeechVoiceTypeCanCanV2(700),

    SpeechVoiceTypeQingCang(701),

    SpeechVoiceTypeSunnyYouth(123),

    SpeechVoiceTypeGeniusChild(61),

    SpeechVoiceTypeElegantYouth(102),

    SpeechVoiceTypeDandyYouth(159),

    SpeechVoiceTypeDubbingFilmGuy(408),

    SpeechVoiceTypeCheerfulYouth(4),

    SpeechVoiceTypeDomineeringUncle(107),

    SpeechVoiceTypeCanCan(1),

    SpeechVoiceTypeWENROUXIAOGE(33),

    SpeechVoiceTypeJITANGNVSHENG(403),

    SpeechVoiceTypeCIXIANGLAOLAO(157),

    SpeechVoiceTypeTongYongGirl(10),

    SpeechVoiceTypeTongYongBoy(2),

    SpeechVoiceTypeSister(34),

    SpeechVoiceTypeHuoPoGirl(5),

    SpeechVoiceTypeCommonZhuixu(119),

    SpeechVoiceTypeNaiQICuteBaby(51),

    SpeechVoiceTypeDongBeiLaoTie(21),

    SpeechVoiceTypeChongQingBoy(19),

    SpeechVoiceTypeSunshineBoy(56),

    SpeechVoiceTypeHuoLiBoy(504),

    SpeechVoiceTypeQinqieGirl(7),

    SpeechVoiceTypeTianChongShaoYu(113),

    SpeechVoiceTypeGuFengShaoYu(115),

    SpeechVoiceTypeHuoLiGirl(503);


    companion object {
        fun findByValue(integer: Int?): SpeechVoiceType {
            // SpeechVoiceTypeCanCanV2 is not resolved by value and falls back to unknown
            return values().firstOrNull {
                // Example: findByValue(700) returns SpeechVoiceTypeUnknown, so a CanCanV2 value
                // does not survive a round trip, while findByValue(1) still gives
                // SpeechVoiceTypeCanCan. A null input also returns unknown.
                integer != null && it != SpeechVoiceTypeCanCanV2 && it.value == integer
            } ?: SpeechVoiceTypeUnknown
        }
    }
}
