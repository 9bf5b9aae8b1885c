/*
 * Enumerates the operations that can be applied to a subtitle entry.
 */
package com.valreria.audio.call.subtitle

enum class SubtitleAction {
    NEW,
    UPDATE,
    NOTIFY,
    REFRESH,
    PLACEHOLDER,
    WAIT,
    LISTENING,
    DELETE,
    OTHER,
}
