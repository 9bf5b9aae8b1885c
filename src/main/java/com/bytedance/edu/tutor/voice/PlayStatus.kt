/*
 * Playback states, each carrying an integer code spaced five apart.
 */
package com.bytedance.edu.tutor.voice

enum class PlayStatus(val value : Int) {
    INIT(0),
    LOADING(5),
    PLAYING(10),
    RESUME(15),
    PAUSE(20)
}
