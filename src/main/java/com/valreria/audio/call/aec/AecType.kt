/*
 * Three plain constants, NONE, RTC and SAMI, with no fields or behavior.
 */
package com.valreria.audio.call.aec

enum class AecType {
    NONE, RTC, SAMI
}
