/*
 * While attached, a listener sits on the host's player, and detach removes that same instance.
 * Each chunk the player writes goes to one AudioFileSaver, which onStop releases.
 */
package com.valreria.audio.call.plugin2

import com.valreria.audio.call.AudioFileSaver
import com.valreria.audio.call.play.EmptyPlayCallback
import com.valreria.audio.call.plugin.PluginBase
import com.valreria.audio.call.plugin.PluginHost
import com.valreria.audio.call.plugin.requireHandlerPlugin

/**
 * 通话音频转储：把播放器写出的音频存入 dumpDir 下的 _play.pcm，仅在开启转储时安装
 */
class DumpPlugin(
    context: PluginHost
) : PluginBase<PluginHost>(context) {

    override fun getName(): String = "DumpPlugin"

    /**
     * Made on the first start, so its file names carry that start's time.
     */
    private val saver by lazy { AudioFileSaver() }

    private val playListener = object : EmptyPlayCallback() {
        override fun onAudioWritten(audio: ByteArray) {
            saver.writeChunk(2, audio)
        }
    }

    override fun attach() {
        super.attach()
        context.requireHandlerPlugin.getPlayer().addListener(playListener)
    }

    override fun detach() {
        super.detach()
        context.requireHandlerPlugin.getPlayer().removeListener(playListener)
    }

    override fun onStop() {
        super.onStop()
        // Since saver is lazy, a stop with no audio written still creates a saver just to release
        // it.
        saver.release()
    }
}
