/*
 * Exercises the app's bridge methods through XBridgeRegistry, the path a page's call takes. One
 * test goes through a real container page and its JSBridge interface. The rest call the registry
 * directly, with a BridgeContext.Simple naming a page id and the calling context. They then read
 * the JSON answer, where code 1 marks success. Some tests register the method before calling it.
 * HostActivity implements HybridContainerHost itself and records what the bridge hands it. Tests
 * whose answer may follow posted work poll the main looper up to a deadline.
 */
package com.edu.tutor.business.hybrid.jsb

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.os.Looper
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.hybrid.HybridPopup
import com.bytedance.edu.tutor.hybrid.router
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.ies.bullet.ui.common.BulletCardView
import com.edu.tutor.business.hybrid.HalfScreenHybridActivity
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.XBridgeRegistry
import com.bytedance.sdk.xbridge.cn.clipboard.impl.GetClipboardHandler
import com.edu.tutor.business.hybrid.HybridContainerData
import com.edu.tutor.business.hybrid.TutorHybridActivity
import com.edu.tutor.business.hybrid.xbridge.inner.HybridContainerHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A page's bridge call reaches its method with the page's params, and the method's result comes back. */
@RunWith(RobolectricTestRunner::class)
class BridgeCallTest {

    @Test
    fun aPageInTheContainerCallsGetVolumeWhichTheAppRegistersAndGetsTheMusicVolumePercent() {
        // Consent is set first; the halfscreen route goes through the scheme activity, and the
        // container is opened with the intent that routing builds.
        PrivacyPrefs.setPrivacyGranted(true)
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://hybrid/halfscreen?web_url=file%3A%2F%2F%2Fdata%2Fvolume.html"))).setup().get()
        val activity = Robolectric.buildActivity(HalfScreenHybridActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
        val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // The volume is set to half the stream maximum with integer division. For a max of 15 that
        // is 7, so the expected answer is 100 * 7 / 15 ≈ 46.67 rather than 50.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0)

        val webView = activity.findViewById<BulletCardView>(R.id.ib).webView
        // The page's side of the bridge is the JavaScript interface the card registered under
        // JSBridge; calling it is what page script would do.
        val page = shadowOf(webView).getJavascriptInterface("JSBridge") as BulletCardView.PageBridge
        // callback_id names the JavaScript function that the answer is passed to.
        page.call("""{"func":"getVolume","params":{},"callback_id":"onVolume"}""")
        // Idling runs any main-thread work the call posted before the evaluated script is read.
        shadowOf(Looper.getMainLooper()).idle()

        val script = shadowOf(webView).lastEvaluatedJavascript
        // The answer comes back as javascript:onVolume(<json>); stripping that wrapper leaves the
        // JSON object.
        val answer = JSONObject(script.removePrefix("javascript:onVolume(").removeSuffix(")"))
        assertEquals(1, answer.getInt("code"))
        assertEquals(100.0 * (max / 2) / max, answer.getJSONObject("data").getDouble("volume"), 0.01)
    }

    @Test
    fun upcDeleteClearsTheCacheAndAnswersSuccess() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A file written into the cache dir, so the test can see the delete reach it.
        val cached = java.io.File(activity.cacheDir, "page.json").apply { writeText("{}") }
        XBridgeRegistry.register(UpcDeleteMethod())

        var answer: JSONObject? = null
        XBridgeRegistry.call("upc.delete", JSONObject().put("type", 1), BridgeContext.Simple("page-1", activity)) { answer = it }
        // The answer may arrive only after main-thread work, so the loop idles the looper and
        // polls for up to 5 seconds.
        val end = System.currentTimeMillis() + 5000
        while (answer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertFalse(cached.exists())
        // The success answer nests a data string inside the data object.
        assertEquals("success", answer!!.getJSONObject("data").getString("data"))
    }

    /** A container activity as the bridge sees it: it keeps its data and the page-stay events it is sent. */
    class HostActivity : Activity(), HybridContainerHost {
        /**
         * Starts with non-null values, so an update that replaces them is visible.
         */
        var data = HybridContainerData("old", 1L)
        /**
         * Each sendEvent call is stored as the list [eventType, module, event, params].
         */
        val events = mutableListOf<List<Any?>>()
        override fun getHostActivity(): Activity = this
        override fun updateParams(params: MutableMap<String, Any>) {}
        override fun getContainerData() = data
        override fun setContainerData(data: HybridContainerData) { this.data = data }
        override fun sendEvent(eventType: String?, module: String?, event: String?, params: Map<String, Any?>?) {
            events.add(listOf(eventType, module, event, params))
        }
        override fun addJsbHandler(handler: PermissionDeniedCallback) {}
        override fun setBackEnabled(enabled: Boolean) {}
        override fun setXBridgeListener(listener: com.edu.tutor.business.hybrid.xbridge.inner.XBridgeListener) {}
        var jsbHandler: PermissionDeniedCallback? = null
        /**
         * Keeps only the last handler registered and drops hostId, so a test can answer the
         * handler directly, as the openSysCamera test does.
         */
        override fun registerJsbHandler(hostId: Int, handler: PermissionDeniedCallback) { jsbHandler = handler }
    }

    /**
     * Requires the answer to be delivered before call returns; a later answer leaves it null and
     * the !! throws.
     */
    private fun callOnHost(host: HostActivity, method: String, params: JSONObject): JSONObject {
        var answer: JSONObject? = null
        XBridgeRegistry.call(method, params, BridgeContext.Simple("page-1", host)) { answer = it }
        return answer!!
    }

    @Test
    fun containerDataUpdateKeepsTheStreamOnTheWebContainerAndClearsItWithoutStreamKey() {
        PrivacyPrefs.setPrivacyGranted(true)
        val host = Robolectric.buildActivity(TutorHybridActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://webview?url=file%3A%2F%2F%2Fdata%2Fpaper.html"))).setup().get()
        // Each update sends containerID plus a nested params object; callOnPage also requires code
        // 1.
        fun update(params: JSONObject) = callOnPage(host, "containerDataUpdate", JSONObject().put("containerID", "c1").put("params", params))

        // A question_paper_id of 77.9 is stored as 77L, so the number is cut to a whole long, not
        // rounded.
        update(JSONObject().put("stream_key", "stream-42").put("question_paper_id", 77.9))
        assertEquals(HybridContainerData("stream-42", 77L), host.getContainerData())

        // Without stream_key, both fields come back null even though question_paper_id is given,
        // here as the string "7".
        update(JSONObject().put("question_paper_id", "7"))
        assertEquals(HybridContainerData(null, null), host.getContainerData())
    }

    @Test
    fun updateStayPageContextSendsThePageNamesToTheHost() {
        // HostActivity is used so that the events sendEvent receives can be read back.
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        XBridgeRegistry.register(UpdateStayPageContextMethod())

        val answer = callOnHost(host, "updateStayPageContext", JSONObject().put("pageName", "essay")
            .put("enterFrom", "home").put("subPageName", "report").put("commonParams", JSONObject().put("grade", 3)))

        assertEquals(1, answer.getInt("code"))
        // commonParams arrives at the host as a Kotlin Map, so the nested JSON object is converted
        // on the way. The host must receive the page name, enter-from, sub-page name and params in
        // that order.
        assertEquals(listOf("essay", "home", "report", mapOf("grade" to 3)), host.events.single())
    }

    @Test
    fun wikiDetailReadyHandsThePageUrlAndWikiToTheWikiPopup() {
        PrivacyPrefs.setPrivacyGranted(true)
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://hybrid/halfscreen?web_url=file%3A%2F%2F%2Fdata%2Fwiki.html"))).setup().get()
        val activity = Robolectric.buildActivity(HalfScreenHybridActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
        // The popup is registered under hybrid_popup_wiki; its onExtrasChanged stores the bundle
        // in extrasOf for the assertions.
        activity.router.registerHandler(object : HybridPopup {
            override fun getLifecycleOwner(): LifecycleOwner = activity
            override fun onLayoutChanged(fullscreenWidthPercent: Int, fullscreenHeightPercent: Int, fullscreenAnimated: Boolean) {}
            override fun onExtrasChanged(extras: Bundle?) { extrasOf = extras }
        }, "hybrid_popup_wiki")
        XBridgeRegistry.register(WikiDetailReadyMethod())

        val card = activity.findViewById<BulletCardView>(R.id.ib)
        // setEngineView gives the call the card, and the card's loaded page URL is what must
        // appear under url in the extras.
        XBridgeRegistry.call("wikiDetailReady", JSONObject().put("wikiID", "w-42").put("ready", true),
            BridgeContext.Simple("page-1", activity).setEngineView(card)) {}

        assertEquals("file:///data/wiki.html", extrasOf!!.getString("url"))
        assertEquals("w-42", extrasOf!!.getString("wiki_id"))
        assertEquals(true, extrasOf!!.getBoolean("ready"))
    }

    /**
     * A field rather than a local, because the anonymous popup handler writes it.
     */
    private var extrasOf: Bundle? = null

    @Test
    fun getClipboardDataReadsTheClipThroughTheHostDepend() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        XBridgeRegistry.register(GetClipboardHandler())

        clipboard.setPrimaryClip(ClipData.newPlainText("label", "copied text"))
        val copied = callOnPage(activity, "x.getClipboardData")
        // The clip is then replaced by empty text, and the second answer must carry text as JSON
        // null.
        clipboard.setPrimaryClip(ClipData.newPlainText("label", ""))
        val empty = callOnPage(activity, "x.getClipboardData")

        assertEquals("copied text", copied.getJSONObject("data").getString("text"))
        assertTrue(empty.getJSONObject("data").isNull("text"))
    }

    @Test
    fun thirdPartyAuthAsksTheAccountServiceAndHandsThePageTheSignInError() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var answer: JSONObject? = null
        // The page gets code -1 and the sign-in error message from the account service, passed
        // through unchanged.
        XBridgeRegistry.call("thirdPartyAuth", JSONObject().put("platform", "aweme_v2"), BridgeContext.Simple("page-1", activity)) { answer = it }

        assertEquals(-1, answer!!.getInt("code"))
        assertEquals("the app to authorize with is not installed", answer!!.getString("msg"))
    }

    @Test
    fun openAppSettingsOpensThisAppsDetailsPage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var answer: JSONObject? = null
        XBridgeRegistry.call("openAppSettings", JSONObject(), BridgeContext.Simple("page-1", activity)) { answer = it }
        // Idling lets any posted work start the settings activity before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.action)
        // The data URI is package: plus this app's package name, which points the details page at
        // this app.
        assertEquals("package:" + activity.packageName, opened.dataString)
        assertEquals(1, answer!!.getInt("code"))
    }

    @Test
    fun openAppSettingsFailsWhenNoActivityMadeTheCall() {
        var answer: JSONObject? = null
        // The application context is not an activity, so the method does not open the settings
        // page and answers code 0.
        XBridgeRegistry.call("openAppSettings", JSONObject(), BridgeContext.Simple("page-1", RuntimeEnvironment.getApplication())) { answer = it }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(0, answer!!.getInt("code"))
    }

    @Test
    fun getParentApproveTimeAnswersTheStoredTime() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        com.bytedance.edu.tutor.login.util.ParentApproveStore.setParentApproveTime(1700000000L)

        val answer = callOnPage(activity, "getParentApproveTime")
        // The stored long comes back to the page as a string.
        assertEquals("1700000000", answer.getJSONObject("data").getString("approveTime"))
    }

    @Test
    fun quickVerifyParentModeRefusesAHostWithoutFragments() {
        // A plain Activity does not host fragments, so the method refuses with code 0 and that
        // message.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var answer: JSONObject? = null
        XBridgeRegistry.call("quickVerifyParentMode", JSONObject(), BridgeContext.Simple("page-1", activity)) { answer = it }

        assertEquals(0, answer!!.getInt("code"))
        assertEquals("Invalid host: not support fragments", answer!!.getString("msg"))
    }

    @Test
    fun hippoDownloadFileSavesTheFileIntoTheDownloadsFolderUnderThePagesName() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Storage permissions are granted up front, so the download does not stop to ask for them.
        shadowOf(activity.application).grantPermissions(*com.bytedance.edu.tutor.permission.PermissionUtils.storagePermissions())
        val source = java.io.File(activity.filesDir, "report-2024.pdf").apply { writeText("the report") }

        // With expectAnswer false the helper skips the answer check; the test waits for the file
        // instead.
        callOnPage(activity, "hippoDownloadFile", JSONObject().put("url", source.toURI().toString())
            .put("name", "notes").put("format", 2), expectAnswer = false)
        // The file is expected in the public downloads folder under the page's name, notes, with a
        // .pdf extension.
        val saved = java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS), "notes.pdf")
        val end = System.currentTimeMillis() + 5000
        while (!saved.exists() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertEquals("the report", saved.readText())
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun openSysCameraPicksFromTheAlbumAndAnswersThePickedPictureAsJpegData() {
        // HostActivity is used because its registerJsbHandler keeps the handler, through which the
        // picked paths are fed back.
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        shadowOf(host.application).grantPermissions(*com.bytedance.edu.tutor.permission.PermissionUtils.albumPermissions())
        val picture = java.io.File(host.filesDir, "picked.png")
        // A 40 by 20 PNG, so its size can be checked after the round trip to JPEG.
        picture.outputStream().use { android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888)
            .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }

        var answer: JSONObject? = null
        XBridgeRegistry.call("openSysCamera", JSONObject().put("type", "album").put("selectCount", 3),
            BridgeContext.Simple("page-1", host)) { answer = it }
        // Asking for an album pick must start an ACTION_PICK activity for a result, and with
        // selectCount 3 it must allow multiple choices.
        val pick = shadowOf(host).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals(21, pick.requestCode)
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))

        // The picked paths go back through the handler that the method registered on the host,
        // here fed the PNG's path.
        host.jsbHandler!!.onDenied(mutableListOf(picture.path))
        val end = System.currentTimeMillis() + 5000
        // This loop only sleeps; it does not idle the main looper.
        while (answer == null && System.currentTimeMillis() < end) Thread.sleep(10)

        val image = answer!!.getJSONObject("data").getJSONArray("image").getString(0)
        // The image is a data URL. Stripping its prefix and decoding the Base64 gives JPEG bytes,
        // which must decode at the original 40 by 20.
        val jpeg = android.util.Base64.decode(image.removePrefix("data:image/jpeg;base64,"), android.util.Base64.NO_WRAP)
        val decoded = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
        assertEquals(listOf(40, 20), listOf(decoded.width, decoded.height))
    }

    /**
     * Sends the call and, unless expectAnswer is false, requires an answer with code 1 before
     * returning it. The answer must already be set when call returns.
     */
    private fun callOnPage(activity: Activity, method: String, params: JSONObject = JSONObject(), expectAnswer: Boolean = true): JSONObject {
        var answer: JSONObject? = null
        XBridgeRegistry.call(method, params, BridgeContext.Simple("page-1", activity)) { answer = it }
        if (!expectAnswer) return JSONObject()
        assertEquals(1, answer!!.getInt("code"))
        return answer!!
    }
}
