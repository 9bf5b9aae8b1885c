package com.bytedance.edu.tutor.call.custom

import com.valreria.audio.call.plugin.Plugin

/**
 * The call page's own plugin hooks, beside the plugin lifecycle and the player's callbacks.
 */
interface CallPluginApi : Plugin {
    val tag: String

    fun onInterrupt()

    fun onRelease()

    fun onPlayStart()
}
