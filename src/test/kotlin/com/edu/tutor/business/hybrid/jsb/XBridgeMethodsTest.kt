/*
 * Calls bridge methods the way a page does. Each test opens a half-screen hybrid page through
 * SchemeActivity, passes JSON calls to the web view's JSBridge JavaScript interface, and reads the
 * answer from the last script the web view evaluated. send posts a call and idles the main looper.
 * call also parses the answer at once. For methods that answer later, the test remembers the
 * current script and uses waitFor until it changes. Events that pages receive are read from log
 * lines under the EventCenter tag.
 */
package com.edu.tutor.business.hybrid.jsb

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.WindowInsetsController
import android.widget.EditText
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.voice.dialog.VoiceEditInputDialog
import com.bytedance.edu.tutor.waitFor
import com.bytedance.ies.bullet.ui.common.BulletCardView
import com.edu.tutor.business.hybrid.HalfScreenHybridActivity
import com.edu.tutor.guix.toast.ToastHandler
import com.edu.tutor.guix.toast.ToastManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.RuntimeEnvironment
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.adapter.PhotoActivity
import com.bytedance.edu.tutor.im.business.qaChat.QAChatDialogFragment
import com.google.gson.JsonObject
import com.ixlaren.photo.model.SearchMode
import standin.server.HippoServer
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

/** The bridge's own x.* methods, called by a page in the web container. */
@RunWith(RobolectricTestRunner::class)
class XBridgeMethodsTest {

    /**
     * Use this only for methods that answer within send's looper idle. Otherwise lastAnswer parses
     * whatever answer came before.
     */
    private fun call(card: BulletCardView, func: String, params: JSONObject): JSONObject {
        send(card, func, params)
        return lastAnswer(card)
    }

    /** A call whose answer may come later than the call. */
    private fun send(card: BulletCardView, func: String, params: JSONObject) {
        // The page side enters through the object registered under the name JSBridge. The cast
        // fails if that name holds any other type.
        val page = shadowOf(card.webView).getJavascriptInterface("JSBridge") as BulletCardView.PageBridge
        // Every call uses the same callback_id cb, so answers cannot be told apart by id, only by
        // which script was evaluated last.
        page.call(JSONObject().put("func", func).put("params", params).put("callback_id", "cb").toString())
        // Idling runs the work posted to the main thread, so a method that answers on the main
        // looper has answered before send returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** What the event center passed on to pages under [name]. */
    private fun events(name: String) = ShadowLog.getLogsForTag("EventCenter").map { it.msg }.filter { it.startsWith("event $name ") }

    /**
     * An answer is evaluated as javascript:cb(<json>). Stripping that prefix and suffix leaves the
     * JSON. If the last script has another form, the JSONObject parse throws.
     */
    private fun lastAnswer(card: BulletCardView) =
        JSONObject(shadowOf(card.webView).lastEvaluatedJavascript.removePrefix("javascript:cb(").removeSuffix(")"))

    /**
     * Grants privacy consent, routes HALF_SCREEN plus the page name through SchemeActivity, then
     * builds HalfScreenHybridActivity from the intent SchemeActivity started.
     */
    private fun openPage(page: String): HalfScreenHybridActivity {
        PrivacyPrefs.setPrivacyGranted(true)
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(HALF_SCREEN + page))).setup().get()
        return Robolectric.buildActivity(HalfScreenHybridActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
    }

    @Test
    fun aPageStoresAnItemReadsItBackRemovesItAndShowsAToast() {
        val activity = openPage("draft.html")
        val card = activity.findViewById<BulletCardView>(R.id.ib)
        // A nested object holding a number and an array. It is compared by its toString form, so
        // its keys, order and value types must survive storage unchanged.
        val draft = JSONObject().put("words", 12).put("tags", org.json.JSONArray().put("essay"))

        // Storage round trip: the stored value comes back under data.data, and the key is listed
        // in getStorageInfo's keys. After removal, data.data is null.
        assertEquals(1, call(card, "x.setStorageItem", JSONObject().put("key", "draft").put("data", draft)).getInt("code"))
        val read = call(card, "x.getStorageItem", JSONObject().put("key", "draft")).getJSONObject("data")
        assertEquals(draft.toString(), read.getJSONObject("data").toString())
        assertEquals(listOf("draft"), call(card, "x.getStorageInfo", JSONObject()).getJSONObject("data").getJSONArray("keys").let { k -> (0 until k.length()).map { k.getString(it) } })
        assertEquals(1, call(card, "x.removeStorageItem", JSONObject().put("key", "draft")).getInt("code"))
        assertTrue(call(card, "x.getStorageItem", JSONObject().put("key", "draft")).getJSONObject("data").isNull("data"))

        // An earlier test's toast may still hold the app's toast queue (Robolectric drops its timed dismissal): clear it as the app's cancel does.
        ToastManager.toastHandler.handleMessage(Message.obtain().apply { what = ToastHandler.MSG_CANCEL })
        // Code 1 only says the call was taken. The toast itself is checked below by searching the
        // windows for its text.
        assertEquals(1, call(card, "x.showToast", JSONObject().put("message", "Draft saved")).getInt("code"))
        // Moves the main looper clock forward 500 ms, so posts delayed up to that long run before
        // the windows are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val shown = ArrayList<View>()
        // Searches every view the window manager holds, not only the activity's, because a toast
        // has its own window. Exactly one match means exactly one toast with that text.
        Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views.forEach { it.findViewsWithText(shown, "Draft saved", View.FIND_VIEWS_WITH_TEXT) }
        assertEquals(1, shown.size)
    }

    @Test
    fun aPageOpensAnAppRouteLeavesAnUnknownOneToTheHostAndClosesItself() {
        val activity = openPage("menu.html")
        val card = activity.findViewById<BulletCardView>(R.id.ib)

        // An app scheme starts HalfScreenHybridActivity. An unknown scheme still answers code 1
        // but starts nothing.
        assertEquals(1, call(card, "x.open", JSONObject().put("schema", HALF_SCREEN + "detail.html")).getInt("code"))
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(HalfScreenHybridActivity::class.java.name, opened.component!!.className)
        assertEquals(1, call(card, "x.open", JSONObject().put("schema", "unknownapp://nowhere")).getInt("code"))
        assertNull(shadowOf(activity).nextStartedActivity)

        // x.close finishes the hosting activity.
        assertEquals(1, call(card, "x.close", JSONObject()).getInt("code"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPageAsksForPermissionsAndGetsWhatTheSystemAndTheUserAnswer() {
        val activity = openPage("record.html")
        val card = activity.findViewById<BulletCardView>(R.id.ib)
        fun status(permission: String) = call(card, "x.requestPermission", JSONObject().put("permission", permission))

        // An unknown permission name answers code -3 and no status.
        assertEquals(-3, status("teleport").getInt("code"))
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        // An already granted permission is answered permitted without asking the system.
        assertEquals("permitted", status("camera").getJSONObject("data").getString("status"))

        // A permission not yet granted makes the activity ask the system for RECORD_AUDIO. The
        // assertion message shows the answer if it came before any request.
        val asked = status("microphone")
        val request = shadowOf(activity).lastRequestedPermission
        assertNotNull("answered before asking: $asked", request)
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        // Feeds a denial back to the activity. The answer comes from this result after the looper
        // idles, and a denial reads as undetermined.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("undetermined", lastAnswer(card).getJSONObject("data").getString("status"))
    }

    @Test
    fun aPageReadsTheStatusBarsFontModeFromTheWindow() {
        val activity = openPage("theme.html")
        val card = activity.findViewById<BulletCardView>(R.id.ib)
        val bars = activity.window.insetsController!!
        fun mode() = call(card, "x.setStatusFontMode", JSONObject()).getJSONObject("data").getString("statusFontMode")

        // With the light-status-bar flag set, the method reports dark. With the flag cleared, it
        // reports light. With empty params, x.setStatusFontMode only reads the mode here.
        bars.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
        assertEquals("dark", mode())
        bars.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
        assertEquals("light", mode())
    }

    @Test
    fun aPageOpensTheVoiceInputPanelWithItsTextAndPlaceholder() {
        val activity = openPage("ask.html")
        val card = activity.findViewById<BulletCardView>(R.id.ib)
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)

        // initialText is empty and canPause is false. Success here is errCode 0 inside data,
        // unlike the code 1 of the x.* methods.
        val answer = call(card, "openAsrPanel", JSONObject().put("initialText", "").put("placeholder", "Say your question").put("canPause", false))
        assertEquals(0, answer.getJSONObject("data").getInt("errCode"))
        // The panel is taken as the latest dialog shown, so the cast fails if another dialog
        // opened after it.
        val panel = ShadowDialog.getLatestDialog() as VoiceEditInputDialog
        assertTrue(panel.isShowing)
        assertEquals("Say your question", panel.findViewById<EditText>(R.id.of).hint.toString())
    }

    @Test
    fun aPageStartsRecognitionOnlyOnceItHasTheMicrophone() {
        val activity = openPage("talk.html")
        val card = activity.findViewById<BulletCardView>(R.id.ib)

        // Without the microphone the call fails at once, before the user answers the system's request.
        assertEquals(-1, call(card, "startASR", JSONObject().put("taskID", "ask-1")).getInt("code"))
        // Once the microphone is granted, the same taskID starts and answers code 1.
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        assertEquals(1, call(card, "startASR", JSONObject().put("taskID", "ask-1")).getInt("code"))
    }

    @Test
    fun aPageTurnsAutoSpeechOffAndReadsItBack() {
        // The flag starts on, so turning it off is a real change.
        ChatSp.setAutoSpeechEnabled(true)
        val activity = openPage("chat.html")
        val card = activity.findViewById<BulletCardView>(R.id.ib)
        assertEquals(1, call(card, "setAutoSpeechState", JSONObject().put("enable", false)).getInt("code"))
        // waitFor polls because the stored flag may change after the answer has arrived.
        waitFor { !ChatSp.isAutoSpeechEnabled() }
        assertFalse(ChatSp.isAutoSpeechEnabled())

        call(card, "getAutoSpeechState", JSONObject())
        // getAutoSpeechState answers later, so the test waits until the evaluated script holds
        // enabled before parsing it.
        waitFor { shadowOf(card.webView).lastEvaluatedJavascript.contains("enabled") }
        assertEquals(false, lastAnswer(card).getJSONObject("data").getBoolean("enabled"))
    }

    @Test
    fun aPageStartsASynthesisAndIsAnsweredOnceItStarted() {
        val activity = openPage("read.html")
        val card = activity.findViewById<BulletCardView>(R.id.ib)

        // Remembers the script evaluated while loading, so the answer can be detected as a change
        // of lastEvaluatedJavascript.
        val loaded = shadowOf(card.webView).lastEvaluatedJavascript
        send(card, "startTtsSynthesis", JSONObject().put("ttsId", "read-1").put("text", "Hello"))
        // The start answer comes after send's idle, so the test polls for a new script.
        waitFor { shadowOf(card.webView).lastEvaluatedJavascript != loaded }
        val started = lastAnswer(card)
        assertEquals(1, started.getInt("code"))
        assertEquals(0, started.getJSONObject("data").getInt("errCode"))
    }

    @Test
    fun aPageOpensAnEventStreamAndGetsItsBlocksThenItsEndOrTheFailedStatus() {
        // The route splits the posted text on spaces, so "two plus" yields two word events.
        val server = HippoServer()
        // The page's stream: each word of the posted text as one event.
        server.route("/test/sse/words") { request, _ ->
            HippoServer.Events(request.json().get("text").asString.split(" ").map { JsonObject().apply { addProperty("word", it) } })
        }
        server.start()
        try {
            val activity = openPage("stream.html")
            val card = activity.findViewById<BulletCardView>(R.id.ib)
            val loaded = shadowOf(card.webView).lastEvaluatedJavascript
            // The sse call is answered with errCode 0. Its blocks and its end come later as
            // sseOnChange events, not as answers.
            send(card, "sse", JSONObject().put("sseID", "s-1").put("url", "https://api.tutor.example/test/sse/words").put("method", "POST")
                .put("data", JSONObject().put("text", "two plus")))
            waitFor { shadowOf(card.webView).lastEvaluatedJavascript != loaded }
            assertEquals(0, lastAnswer(card).getJSONObject("data").getInt("errCode"))

            // Waits for the end event, type=2. Two words give two type=1 blocks plus the end, so
            // three events in order.
            waitFor { events("sseOnChange").any { it.contains("type=2") } }
            val stream = events("sseOnChange")
            assertEquals(3, stream.size)
            assertTrue(stream[0], stream[0].contains("sseID=s-1") && stream[0].contains("type=1") && stream[0].contains("\"word\":\"two\""))
            assertTrue(stream[1], stream[1].contains("\"word\":\"plus\""))
            assertTrue(stream[2], stream[2].contains("type=2"))

            // A stream the server does not have fails before it opens: the call is answered with the status.
            val answered = shadowOf(card.webView).lastEvaluatedJavascript
            // An unknown path returns HTTP 404, so the call answers errCode -1 with httpCode 404
            // and no stream opens.
            send(card, "sse", JSONObject().put("sseID", "s-2").put("url", "https://api.tutor.example/test/sse/none").put("method", "GET"))
            waitFor { shadowOf(card.webView).lastEvaluatedJavascript != answered }
            val failed = lastAnswer(card).getJSONObject("data")
            assertEquals(listOf(-1, 404), listOf(failed.getInt("errCode"), failed.getInt("httpCode")))
        } finally {
            // Stops the server even when an assertion fails, so it does not outlive the test.
            server.stop()
        }
    }

    @Test
    fun aPageOpensTheQaPanelOnItsQuestionAndHearsWhenItCloses() {
        val activity = openPage("lesson.html")
        val card = activity.findViewById<BulletCardView>(R.id.ib)
        // Every id goes in as a string; the panel's params hold them as numbers.
        val biz = JSONObject().put("biz_scenes", "").put("qa_biz_params", JSONObject().put("page", "3").put("ppt_id", "42")
            .put("ppt_content", "Leaves").put("item_id", "7").put("entrance_type", "2"))

        // searchId and resultId sit outside biz_params, yet they end up in qaBizParams as searchId
        // and resId.
        val answer = call(card, "openQaPanel", JSONObject().put("conversationId", "9001").put("questionContent", "Why are leaves green?")
            .put("biz_params", biz).put("searchId", "11").put("resultId", "12"))
        assertEquals(0, answer.getJSONObject("data").getInt("errCode"))
        // The panel is looked up by the simple name of its class, used as its fragment tag.
        val panel = activity.supportFragmentManager.findFragmentByTag(QAChatDialogFragment::class.java.simpleName) as QAChatDialogFragment
        assertTrue(panel.dialog!!.isShowing)
        assertEquals("Why are leaves green?", panel.entity!!.questionContent)
        val qa = panel.entity!!.bizParams!!.qaBizParams!!
        // Checks the string-to-Long parse: ppt_id 42, page 3, item_id 7, searchId 11, resultId 12.
        // entrance_type becomes the Int 2.
        assertEquals(listOf(42L, 3L, 7L, 11L, 12L), listOf(qa.pptId, qa.page, qa.itemId, qa.searchId, qa.resId))
        assertEquals(2, qa.entranceType)

        // Dismissing the panel should pass on qaPanelClose carrying the conversation id.
        panel.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        // Uses count rather than any, so a duplicated close event also fails.
        assertEquals(1, events("qaPanelClose").count { it.contains("id=9001") })
    }

    @Test
    fun aPageTakesPhotosThroughThePhotoScreenAndGetsTheirPaths() {
        val app = RuntimeEnvironment.getApplication()
        PrivacyPrefs.setPrivacyGranted(true)
        // Builds the package's launch activity before the page is opened.
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        val activity = openPage("homework.html")
        val card = activity.findViewById<BulletCardView>(R.id.ib)

        send(card, "camera", JSONObject().put("maxCount", 2).put("pageName", "homework").put("imgKeyList", org.json.JSONArray().put("k-1")))
        // Other activities may be queued ahead of it, so this skips to the first started intent
        // aimed at PhotoActivity.
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == PhotoActivity::class.java.name }
        val screen = Robolectric.buildActivity(PhotoActivity::class.java, opened).setup().get()
        // The camera call opens the screen in SUBMIT_ITEM_SOURCE mode.
        assertEquals(SearchMode.SUBMIT_ITEM_SOURCE, screen.getSearchMode())

        // The take page hands the screen the photos taken; the screen answers the page with them and closes.
        screen.onMultiResult(emptyList(), listOf("/photos/1.jpg", "/photos/2.jpg"), 0L)
        // After the idle, the page's answer should hold errCode 0 and the paths in the order
        // given, and the photo screen should be finishing.
        shadowOf(Looper.getMainLooper()).idle()
        val data = lastAnswer(card).getJSONObject("data")
        assertEquals(0, data.getInt("errCode"))
        assertEquals(listOf("/photos/1.jpg", "/photos/2.jpg"), data.getJSONArray("imgUriList").let { k -> (0 until k.length()).map { k.getString(it) } })
        assertTrue(screen.isFinishing)
    }

    private companion object {
        /**
         * The half-screen scheme with a URL-encoded web_url. Appending a page name completes a
         * file URL under /data/.
         */
        const val HALF_SCREEN = "sslocal://hybrid/halfscreen?web_url=file%3A%2F%2F%2Fdata%2F"
    }
}
