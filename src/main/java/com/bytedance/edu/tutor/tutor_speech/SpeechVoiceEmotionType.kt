/*
 * Emotion choices for TTS, each carrying an integer code from 0 to 18; findByValue maps a code
 * back to its entry.
 */
package com.bytedance.edu.tutor.tutor_speech

enum class SpeechVoiceEmotionType(val value: Int) {
    EmotionTypeUnknown(0),

    EmotionTypeHi(1),

    EmotionTypeHappy(2),

    EmotionTypeSympathy(3),

    EmotionTypeEncourage(4),

    EmotionTypeGrateful(5),

    EmotionTypeSad(6),

    EmotionTypeAppreciate(7),

    EmotionTypeNeutral(8),

    EmotionTypeNaughty(9),

    EmotionTypeGoodbye(10),

    EmotionTypeApplaud(11),

    EmotionTypeShy(12),

    EmotionTypeAdmire(13),

    EmotionTypeProud(14),

    EmotionTypeExcited(15),

    EmotionTypeSorry(16),

    EmotionTypeThink(17),

    EmotionTypeTeach(18),
    ;

    companion object {
        fun findByValue(integer: Int?): SpeechVoiceEmotionType {
            // Null, or a code with no entry such as 42, yields EmotionTypeUnknown. The lookup is a
            // linear scan over all 19 entries.
            return values().firstOrNull { integer != null && it.value == integer } ?: EmotionTypeUnknown
        }
    }
}
