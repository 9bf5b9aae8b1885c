/*
 * Reads an answer aloud through SpeechTts and checks the listener's last message type after each
 * call: start playing, pause, resume, then stop. SpeechEngineGenerator.spoken records the text
 * handed to the engine, so the first assertion sees the spoken form after SpeechTts has rewritten
 * the input.
 */
package com.bytedance.edu.tutor.tutor_speech

import android.os.Looper
import com.bytedance.speech.speechengine.SpeechEngineGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** An answer read aloud plays its spoken form; it pauses, resumes and stops on request. */
@RunWith(RobolectricTestRunner::class)
class SpeechTtsTest {
    @Test
    fun anAnswerIsReadAloudPausedResumedAndStopped() {
        val heard = mutableListOf<SpeechKitMessageType>()
        val listener = object : SpeechMessageListener {
            override fun onSpeechMessage(type: SpeechKitMessageType, data: SpeechKitMessageData) {
                heard += type
            }
        }
        val looper = shadowOf(Looper.getMainLooper())

        SpeechTts.speak("x = 5%", SpeechVoiceType.SpeechVoiceTypeCanCan, 1f, 1f, 1f,
            SpeechVoiceEmotionType.EmotionTypeUnknown, false, listener)
        looper.idle()
        // The spoken form differs from the input: the lower-case x is capitalised and the percent
        // sign is rewritten into words.
        assertEquals("X = 百分之5", SpeechEngineGenerator.spoken.last())
        assertEquals(SpeechKitMessageType.SpeechKitMessageTypeTTSStartPlaying, heard.last())

        SpeechTts.pause()
        // Idling for a full minute of looper time lets any delayed work run; pause must still be
        // the last message afterwards.
        looper.idleFor(Duration.ofMinutes(1))
        assertEquals(SpeechKitMessageType.SpeechKitMessageTypeTTSPause, heard.last())

        SpeechTts.resume()
        // There is no idle here, so the resume message is expected straight after the call
        // returns.
        assertEquals(SpeechKitMessageType.SpeechKitMessageTypeTTSResume, heard.last())

        SpeechTts.stop()
        looper.idleFor(Duration.ofMinutes(1))
        assertEquals(SpeechKitMessageType.SpeechKitMessageTypeStopEngine, heard.last())
        // Stopping in mid-playback must not also report that playing finished.
        assertFalse(SpeechKitMessageType.SpeechKitMessageTypeTTSFinishPlaying in heard)
    }
}
