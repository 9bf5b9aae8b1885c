/*
 * Plugin contract for receiving call text strings and subtitle frames.
 */
package com.valreria.audio.call.plugin2

import com.valreria.audio.call.plugin.Plugin
import com.valreria.im.service.audio.Frame

interface CallEventListener : Plugin {
    fun onText(text: String)
    fun onSubtitle(subtitle: Frame)
}
