/*
 * Feeds a call's playback. One AudioPlayManager is built lazily from the host's params, bound to
 * its state manager and flushed when it is created. Frames reaching the receiver from
 * createSecondaryAbility are wrapped as Play entries and passed through setPlayer to the player's
 * onStatus. startPlayback, stopPlayback and detach drive that same player under this plugin's
 * name, and getPlayer hands the instance out so other plugins share it.
 */
package com.valreria.audio.call.plugin2

import com.valreria.audio.call.FlowAVKit
import com.valreria.audio.call.play.AudioPlayManager
import com.valreria.audio.call.play.PlayQueueData
import com.valreria.audio.call.play.control.PlayerControl
import com.valreria.audio.call.plugin.PluginBase
import com.valreria.audio.call.plugin.PluginHost
import com.valreria.audio.call.record.AudioRecorderConfig
import com.valreria.im.service.audio.DataType
import com.valreria.im.service.audio.Frame
import com.valreria.im.service.audio.FrameReceiver

/**
 * 通话的播放与采集：持有播放器，把会话下发的音频帧交给它播放，并给出采集参数
 */
class CommonAudioPlugin(
    context: PluginHost
) : PluginBase<PluginHost>(context), CallPlayerController {

    override fun getName(): String = "CommonAudioPlugin"

    /**
     * Built when the call first starts, with that call's params. It is bound to the state manager,
     * so playback pauses move the call state, and its play thread runs until onStop releases it.
     */
    private val player: AudioPlayManager by lazy {
        AudioPlayManager(context.getParams()).also {
            context.getStateManager().bindController(it)
            it.flush()
        }
    }

    override fun attach() {
        super.attach()
        // Reading player forces the lazy to build it here, so the binding and flush happen at
        // attach rather than at first use.
        player.isPlaying()
    }

    override fun onStop() {
        super.onStop()
        // Mutes rather than stops; stopping happens in detach and stopPlayback.
        player.setMuted(true)
    }

    override fun detach() {
        super.detach()
        player.stop(true, false, getName())
    }

    override fun setPlayer(list: PlayQueueData) {
        player.onStatus(list)
    }

    override fun stopPlayback() {
        player.stop(true, false, getName())
    }

    override fun startPlayback() {
        player.play(caller = getName())
    }

    override fun getRecorder(): AudioRecorderConfig {
        // A new mono config is created on every call.
        return FlowAVKit.createRecordConfig(stereo = false)
    }

    override fun getPlayer(): PlayerControl = player

    override fun createSecondaryAbility(): FrameReceiver {
        return object : FrameReceiver {
            override fun getName(): String = this@CommonAudioPlugin.getName()

            override val dataType: DataType = DataType.PLAYER

            override fun onReceive(frame: Frame) {
                setPlayer(PlayQueueData.Play(frame.content, frame.getSentenceId(), frame.extra))
            }
        }
    }
}
