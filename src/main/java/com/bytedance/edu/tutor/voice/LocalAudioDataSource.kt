/*
 * A LocalVideoSource for a local file URL, flagged isAudio, with an empty second argument and 0L.
 */
package com.bytedance.edu.tutor.voice

import com.bytedance.edu.tutor.player.source.local.LocalVideoSource
import com.bytedance.frameworks.apm.trace.MethodCollector

class LocalAudioDataSource(url: String) :
    LocalVideoSource(url, "", 0L, isAudio = true) {
    init {
        MethodCollector.i(2215)
        MethodCollector.o(2215)
    }
}
