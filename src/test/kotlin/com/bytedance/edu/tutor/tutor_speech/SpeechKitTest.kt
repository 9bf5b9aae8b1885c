/*
 * Drives SpeechKit with a listener that records each message type together with its text, while
 * SpeechEngineGenerator.speakIntoMicrophone feeds words to the engine in place of audio. Each step
 * is followed by idling the main looper, so posted messages are delivered before the assertions
 * read them.
 */
package com.bytedance.edu.tutor.tutor_speech

import android.os.Looper
import com.bytedance.speech.speechengine.SpeechEngineGenerator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Speech into the microphone comes back as partial text while talking and as the final text once talking stops. */
@RunWith(RobolectricTestRunner::class)
class SpeechKitTest {
    @Test
    fun spokenWordsComeBackAsRecognizedText() {
        val results = mutableListOf<Pair<SpeechKitMessageType, String>>()
        val listener = object : SpeechMessageListener {
            override fun onSpeechMessage(type: SpeechKitMessageType, data: SpeechKitMessageData) {
                results += type to data.text
            }
        }
        val looper = shadowOf(Looper.getMainLooper())
        val kit = SpeechKit()

        kit.startTalking(listener)
        looper.idle()
        SpeechEngineGenerator.speakIntoMicrophone(" what is ")
        SpeechEngineGenerator.speakIntoMicrophone("a prime ")
        looper.idle()
        // The pieces " what is " and "a prime " come back joined and trimmed as "what is a prime"
        // in the latest partial result.
        assertEquals(SpeechKitMessageType.SpeechKitMessageTypeASRPartResult to "what is a prime", results.last())

        kit.stopTalking()
        looper.idle()
        // single() also checks that exactly one final result is sent, carrying the whole text.
        assertEquals("what is a prime",
            results.single { it.first == SpeechKitMessageType.SpeechKitMessageTypeASRFinalResult }.second)
        // Stopping the engine is the last message, after the final result.
        assertEquals(SpeechKitMessageType.SpeechKitMessageTypeStopEngine, results.last().first)
        kit.destroyEngine()
    }
}
