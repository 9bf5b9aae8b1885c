/*
 * Describes one tracer entry as a name and a string value.
 */
package com.valreria.audio.call.tracer

abstract class TracerInfo {
    abstract fun name(): String
    abstract fun value(): String
}
