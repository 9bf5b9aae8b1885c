/*
 * Lists the two ASR modes, Press and RealTime; neither carries extra data.
 */
package com.bytedance.edu.tutor.livetutor.data

enum class AsrType {
    Press,
    RealTime,
}
