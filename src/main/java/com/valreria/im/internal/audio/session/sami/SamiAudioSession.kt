/*
 * Audio session whose frames travel over a link built by SamiLinkFactory. sendFrame runs the base
 * handling, then pushes each frame into a shared flow without suspending. Once connected,
 * onConnectedSuspend collects that flow and passes audio frames to dispatchFrame as RECORD data.
 * It then forwards every frame to the link session. Incoming link messages go straight to
 * handleDownlink.
 */
package com.valreria.im.internal.audio.session.sami

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.valreria.im.internal.delegate.AudioSettings
import com.valreria.im.internal.network.link.impl.sami.SamiLinkFactory
import com.valreria.im.internal.network.link.service.FlowLinkMessage
import com.valreria.im.internal.network.link.service.FlowLinkSession
import com.valreria.im.internal.network.link.service.StreamType2
import com.valreria.im.internal.network.link.service.sami.SessionConfig
import com.valreria.im.service.audio.AudioSessionConfig
import com.valreria.im.service.audio.DataType
import com.valreria.im.service.audio.Frame
import com.valreria.im.service.audio.MediaSession
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import org.json.JSONException

internal class SamiAudioSession(private val config: AudioSessionConfig) :
    MediaSession(config) {
    private val frameChannel: MutableSharedFlow<Frame>

    init {
        MethodCollector.i(51731)
        val bufferLimit: Int = AudioSettings.bufferSizeLimit
        // The total buffer is replayBufferLimit plus bufferSizeLimit frames. SUSPEND only governs
        // the suspending emit, so a full buffer makes tryEmit fail instead of wait.
        frameChannel =
            MutableSharedFlow(
                AudioSettings.replayBufferLimit,
                bufferLimit,
                BufferOverflow.SUSPEND
            )
        MethodCollector.o(51731)
    }

    override fun createLinkSession(config: SessionConfig): FlowLinkSession {
        MethodCollector.i(51775)
        val linkSession: FlowLinkSession =
            SamiLinkFactory.createLink(config)
        MethodCollector.o(51775)
        return linkSession
    }

    override suspend fun onConnectedSuspend() {
        MethodCollector.i(51872)
        // Collecting a shared flow keeps running until the coroutine is cancelled, so each frame
        // is handled inside this lambda.
        frameChannel.collect { frame ->
            if (frame.type is StreamType2.Audio) {
                dispatchFrame(frame, DataType.RECORD)
            }
            // Every frame type is forwarded, not only audio. A null extra is sent as empty.
            linkSession.sendStreamFrame(frame.content, frame.extra.orEmpty(), frame.type)
        }
        MethodCollector.o(51872)
    }

    override fun onLinkMessage(message: FlowLinkMessage) {
        MethodCollector.i(51840)
        handleDownlink(message)
        MethodCollector.o(51840)
    }

    override fun sendFrame(frame: Frame) {
        MethodCollector.i(51938)
        super.sendFrame(frame)
        // tryEmit never suspends. Before any collector exists, only the latest replayBufferLimit
        // frames are kept. With a collector, a full buffer returns false and the frame is not
        // queued.
        frameChannel.tryEmit(frame)
        MethodCollector.o(51938)
    }

    @Throws(JSONException::class)
    override fun finish() {
        MethodCollector.i(51920)
        super.finish()
        MethodCollector.o(51920)
    }

    override fun release() {
        MethodCollector.i(51955)
        super.release()
        MethodCollector.o(51955)
    }
}
