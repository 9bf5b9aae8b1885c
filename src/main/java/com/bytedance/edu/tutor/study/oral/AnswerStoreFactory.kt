/*
 * Each call builds a new OralPracticeAudioPlayer; nothing is cached.
 */
package com.bytedance.edu.tutor.study.oral

import com.bytedance.edu.tutor.study.util.OralPracticeAudioPlayer

internal object AnswerStoreFactory {
    internal fun createAnswerStore(): OralPracticeAudioPlayer = OralPracticeAudioPlayer()
}
