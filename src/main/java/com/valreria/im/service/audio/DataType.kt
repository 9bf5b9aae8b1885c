/*
 * Tells whether a frame receiver takes recorded or player data.
 */
package com.valreria.im.service.audio

enum class DataType {
    RECORD,
    PLAYER
}
