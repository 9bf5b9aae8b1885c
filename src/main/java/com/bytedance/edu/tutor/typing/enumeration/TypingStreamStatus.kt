/*
 * Enumerates the lifecycle states of a typing stream, from Initial to Finish.
 */
package com.bytedance.edu.tutor.typing.enumeration

enum class TypingStreamStatus {

    Initial,
    Streaming,
    Pause,
    Stop,
    Finish,
}
