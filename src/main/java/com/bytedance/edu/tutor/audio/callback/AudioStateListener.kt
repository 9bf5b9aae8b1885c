/*
 * Callbacks for an audio component's prepare, start and release stages.
 */
package com.bytedance.edu.tutor.audio.callback

interface AudioStateListener {
    fun prepare()

    fun start()

    fun release()
}
