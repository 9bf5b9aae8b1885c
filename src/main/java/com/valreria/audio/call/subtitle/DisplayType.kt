/*
 * Enumerates the kinds of entry that the subtitle display tells apart.
 */
package com.valreria.audio.call.subtitle

enum class DisplayType {
    SCENE_MODE,
    REPLY,
    TTS_WAITING,
    QUERY,
    QUERY_IMAGE,
}
