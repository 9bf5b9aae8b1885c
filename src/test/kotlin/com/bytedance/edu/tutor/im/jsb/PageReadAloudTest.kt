/*
 * Starts HippoServer with the audio setting off, starts the app from its launch intent, and waits
 * until AudioHelper reports audio disabled. It then opens the half-screen route through
 * SchemeActivity, builds the activity that route starts, and drives the page's JSBridge interface
 * by hand with four read-aloud calls. Each call waits for the page's JavaScript callback and
 * returns its errCode. The states the page hears are read back from the EventCenter log.
 */
package com.bytedance.edu.tutor.im.jsb

import android.content.Intent
import android.net.Uri
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.audio.misc.AudioHelper
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.waitFor
import com.bytedance.ies.bullet.ui.common.BulletCardView
import com.bytedance.speech.speechengine.SpeechEngineGenerator
import com.edu.tutor.business.hybrid.HalfScreenHybridActivity
import com.google.gson.JsonObject
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import standin.server.HippoServer

/**
 * With the audio SDK switched off in the server's settings, a page reads an answer aloud through the speech engine:
 * its startTts, pauseTts, resumeTts and stopTts reach the player, and the page hears each state as ttsStatusChange.
 */
@RunWith(RobolectricTestRunner::class)
class PageReadAloudTest {

    @Test
    fun aPageReadsAnAnswerAloudPausesResumesAndStopsIt() {
        val server = HippoServer()
        server.start()
        try {
            server.store().table("settings").add("tutor_audio", JsonObject().apply { addProperty("useAudio", false) })
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            // The setting takes effect only after startup, so the test waits up to 20 s for it
            // before opening the page.
            waitFor(20_000) { !AudioHelper.isAudioEnabled() }
            val url = "sslocal://hybrid/halfscreen?web_url=file%3A%2F%2F%2Fdata%2Fanswer.html"
            val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get()
            val card = Robolectric.buildActivity(HalfScreenHybridActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
                .findViewById<BulletCardView>(R.id.ib)
            val page = shadowOf(card.webView).getJavascriptInterface("JSBridge") as BulletCardView.PageBridge
            fun call(func: String, params: JSONObject): Int {
                // callback_id is set to the function name, so each call's answer is the evaluated
                // script that starts with javascript: followed by that name.
                page.call(JSONObject().put("func", func).put("params", params).put("callback_id", func).toString())
                waitFor { shadowOf(card.webView).lastEvaluatedJavascript.orEmpty().startsWith("javascript:$func(") }
                // Unwraps the script to its JSON argument, for example javascript:pauseTts({...})
                // to {...}, and returns data.errCode; the assertions expect 0.
                return JSONObject(shadowOf(card.webView).lastEvaluatedJavascript.removePrefix("javascript:$func(").removeSuffix(")"))
                    .getJSONObject("data").getInt("errCode")
            }
            fun states() = ShadowLog.getLogsForTag("EventCenter").map { it.msg }.filter { it.startsWith("event ttsStatusChange ") }
                .map { it.substringAfter("type=").take(4) }
            val answer = JSONObject().put("ttsId", "answer-1")

            // answer is copied before text is added, so the pause, resume and stop calls send only
            // the ttsId.
            assertEquals(0, call("startTts", JSONObject(answer.toString()).put("text", "Three and four make seven.")))
            waitFor { states().isNotEmpty() }
            assertEquals("Three and four make seven.", SpeechEngineGenerator.spoken.last())
            assertEquals(0, call("pauseTts", answer))
            assertEquals(0, call("resumeTts", answer))
            assertEquals(0, call("stopTts", answer))
            waitFor { states().size >= 4 }
            // started, paused, resumed, stopped
            assertEquals(listOf("2002", "2005", "2004", "2007"), states())
            // After stop, no player is still kept under answer-1.
            assertNull(IMVoicePlayUtils.getAliveKit("answer-1"))
        } finally {
            server.stop()
        }
    }
}
