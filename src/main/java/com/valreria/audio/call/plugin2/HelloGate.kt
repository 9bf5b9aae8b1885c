/*
 * Plugin contract reporting whether the hello step is currently enabled.
 */
package com.valreria.audio.call.plugin2

import com.valreria.audio.call.plugin.Plugin

interface HelloGate : Plugin {
    fun isHelloEnabled(): Boolean
}
