/*
 * Adds status checks to PlayStatus: isPlaying is true only for PLAYING and isPause only for PAUSE,
 * each wrapped in MethodCollector calls.
 */
package com.bytedance.edu.tutor.voice

import com.bytedance.frameworks.apm.trace.MethodCollector

val PlayStatus.isPlaying: Boolean
    get() {
        MethodCollector.i(2213)
        val playing = this == PlayStatus.PLAYING
        MethodCollector.o(2213)
        return playing
    }

val PlayStatus.isPause: Boolean
    get() {
        MethodCollector.i(2274)
        val paused = this == PlayStatus.PAUSE
        MethodCollector.o(2274)
        return paused
    }
