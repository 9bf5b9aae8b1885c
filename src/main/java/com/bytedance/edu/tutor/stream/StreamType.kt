/*
 * Two stream kinds, normal and thinking, each keyed by its string value.
 */
package com.bytedance.edu.tutor.stream

enum class StreamType(val value: String) {

    NORMAL("stream_normal"),
    THINKING("stream_thinking")
}
