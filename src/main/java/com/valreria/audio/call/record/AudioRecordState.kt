/*
 * Lifecycle states a recorder reports, from uninitialized through started to stopped.
 */
package com.valreria.audio.call.record

enum class AudioRecordState {
    UNINITIALIZED,
    INITIALIZED,
    STARTED,
    STOPPED,
}
