/*
 * A process-wide mutable map from string keys to voice times, shared by every caller.
 */
package com.bytedance.edu.tutor.im.common.card.items.user

object VoiceTimeCache {
    val voiceTimes : MutableMap<String, Long> = mutableMapOf<String, Long>()
}
