/*
 * Plugin contract with a single callback that receives call text strings.
 */
package com.valreria.audio.call.plugin2

import com.valreria.audio.call.plugin.Plugin

interface CallTextListener : Plugin {
    fun onText(text: String)
}
