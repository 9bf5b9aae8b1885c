package com.bytedance.edu.tutor.voice

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.edu.tutor.audio.AudioSdkInitiator
import com.bytedance.edu.tutor.waitFor
import com.valreria.audio.audiov3.AudioRegistry
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioTrack
import standin.server.HippoServer

/** Read aloud on an open screen: an answer's text is synthesized by the speech engine, its audio reaches the speaker, and the kit reports start, finish and stop. */
@RunWith(RobolectricTestRunner::class)
class IMVoicePlayUtilsTest {
    private val server = HippoServer()
    private val played = AtomicInteger()
    private val speaker = ShadowAudioTrack.OnAudioDataWrittenListener { _, audio, _ -> played.addAndGet(audio.size) }

    @Before
    fun start() {
        server.start()
        ShadowAudioTrack.addAudioDataListener(speaker)
    }

    @After
    fun stop() {
        ShadowAudioTrack.removeAudioDataListener(speaker)
        server.stop()
    }

    private val calls = mutableListOf<String>()
    private val callback = object : VoiceCallback {
        override fun loadStatus(uuid: String) { calls.add("load $uuid") }
        override fun startStatus(uuid: String) { calls.add("start $uuid") }
        override fun stopStatus(extra: String, uuid: String) { calls.add("stop $uuid") }
        override fun finishPlayStatus(extra: String, uuid: String) { calls.add("finish $uuid") }
        override fun pause(uuid: String) { calls.add("pause $uuid") }
        override fun resume(uuid: String) { calls.add("resume $uuid") }
        override fun playBroken(uuid: String) { calls.add("broken $uuid") }
        override fun err(errMsg: String?, errCode: Int?, uuid: String, extra: String) { calls.add("error $errCode $errMsg") }
    }

    /** The speech engine's settings come from the server at start; speech plays only while a screen of the app is in front. */
    private fun readAloud(uuid: String, text: String): TTSPlayDelegate {
        server.store().table("audio_conf").apply {
            addProperty("audio_app_key", "key-from-server")
            addProperty("audio_token", "token-from-server")
            addProperty("audio_url", "wss://localhost/tts")
        }
        AudioSdkInitiator.fetchAppLaunchConf()
        waitFor(20_000) { AudioRegistry.samiCommonConfig?.appKey == "key-from-server" }
        Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        return IMVoicePlayUtils.createTTS(uuid, text, callback, TtsExtraParam().apply { useAudio = true }).also { it.start() }
    }

    @Test
    fun anAnswerIsReadAloudThroughTheSpeechEngine() {
        val text = "Five is the answer"
        val kit = readAloud("answer-1", text)
        waitFor(20_000) { calls.any { it.startsWith("stop") || it.startsWith("error") } }

        // The speech ends as played through, then as stopped.
        assertEquals(listOf("start answer-1", "finish answer-1", "stop answer-1"), calls)
        // The engine stand-in synthesizes 3200 bytes of audio per character of the text.
        assertEquals(text.length * 3200, played.get())
        assertEquals(PlayStatus.INIT, kit.status)
        assertEquals(null, IMVoicePlayUtils.getAliveKit("answer-1"))
    }

    /** Paused while it plays, the speech goes on from where it stopped when resumed; stopped, it ends at once. */
    @Test
    fun readAloudPausesResumesAndStops() {
        val kit = readAloud("answer-2", "The answer is five, because two and three make five.")
        waitFor(20_000) { calls.isNotEmpty() }
        kit.pause()
        waitFor(5_000) { calls.size >= 2 }
        val atPause = played.get()
        Thread.sleep(500)
        val whilePaused = played.get() - atPause
        kit.resume()
        waitFor(5_000) { calls.size >= 3 }
        kit.stop(true)
        waitFor(5_000) { calls.any { it.startsWith("stop") } }

        assertEquals(listOf("start answer-2", "pause answer-2", "resume answer-2", "stop answer-2"), calls)
        assertEquals(0, whilePaused)
        assertEquals(null, IMVoicePlayUtils.getAliveKit("answer-2"))
    }
}
