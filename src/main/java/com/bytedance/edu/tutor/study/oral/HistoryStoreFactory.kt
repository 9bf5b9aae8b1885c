/*
 * Each call builds a new OralPracticeAudioPlayer, uncached.
 */
package com.bytedance.edu.tutor.study.oral

import com.bytedance.edu.tutor.study.util.OralPracticeAudioPlayer

internal object HistoryStoreFactory {
    fun createStore(): OralPracticeAudioPlayer = OralPracticeAudioPlayer()
}
