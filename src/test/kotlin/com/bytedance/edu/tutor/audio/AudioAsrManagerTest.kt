/*
 * Checks that speech recognition takes its settings from the server's launch config and delivers
 * recognized text to the caller. Each test seeds the server's audio_conf table and calls
 * fetchAppLaunchConf, then waits until AudioRegistry holds the server's app key. SAMICore is given
 * text to recognize before AudioAsrManager.startAsr opens a session with a listener that records
 * results and errors. After a short pause, stopAsr ends the session, and the test expects exactly
 * one result with the fed text. The server is started and stopped around every test by the @Before
 * and @After methods.
 */
package com.bytedance.edu.tutor.audio

import android.os.Looper
import com.alroren.audiosdk.SAMICore
import com.bytedance.edu.tutor.audio.callback.AsrListener
import com.bytedance.edu.tutor.audio.misc.AsrSession
import com.bytedance.edu.tutor.waitFor
import com.google.gson.JsonObject
import com.valreria.audio.audiov3.AudioRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** The speech settings come from the server's launch config; then what is said is recognized and reaches the caller. */
@RunWith(RobolectricTestRunner::class)
class AudioAsrManagerTest {
    /**
     * A new server for each test instance; start and stop below give every test a fresh one.
     */
    private val server = HippoServer()

    @Before
    fun start() {
        server.start()
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun spokenTextReachesTheListener() {
        // The keys written here are the ones the launch config fetch maps into the speech
        // settings, so they must match what the wait below checks.
        server.store().table("audio_conf").apply {
            addProperty("audio_app_key", "key-from-server")
            addProperty("audio_token", "token-from-server")
            addProperty("audio_url", "wss://localhost/asr")
        }
        // The periodic refresh of the launch config, as the start-up task's first fetch did.
        AudioSdkInitiator.fetchAppLaunchConf()
        // Recognition must not start before the fetched key is in place, or the session would run
        // without the server's settings.
        waitFor(20_000) { AudioRegistry.samiCommonConfig?.appKey == "key-from-server" }

        val results = mutableListOf<String>()
        // The text is fed before startAsr, so it is already queued when the session begins.
        SAMICore.feedRecognizedText("two plus three")
        AudioAsrManager.startAsr("task-1", "", object : AsrListener {
            override fun onStart(asrSession: AsrSession) {}
            override fun onCancel(asrSession: AsrSession) {}
            override fun onStop(asrSession: AsrSession) {}
            // Errors are written into the same list, so a failed session shows up in the final
            // assertion with its error code.
            override fun onError(asrSession: AsrSession) { results.add("error ${asrSession.errorCode}") }
            override fun onStream(asrSession: AsrSession) {}
            override fun onResult(asrSession: AsrSession) { results.add(asrSession.txt) }
            override fun onAudioWave(asrSession: AsrSession) {}
            override fun onVolume(asrSession: AsrSession) {}
        }, null)
        // The pause gives the open session time to take in the queued text before stopAsr ends it.
        Thread.sleep(600)
        AudioAsrManager.stopAsr("task-1")
        waitFor(20_000) { results.isNotEmpty() }
        // One entry is expected: a second result or any error entry would fail this check.
        assertEquals(listOf("two plus three"), results)
    }

}
