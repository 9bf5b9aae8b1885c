/*
 * Drives a page's bridge call the way page script would. A scheme link goes through
 * SchemeActivity, the half-screen hybrid activity it starts is built from that intent, and its web
 * view's JSBridge interface is called directly. The test then waits for the callback script on the
 * web view, parses its JSON argument and reads the server's users table. The server runs between
 * @Before and @After for every test.
 */
package com.bytedance.edu.tutor.account.jsb

import android.content.Intent
import android.net.Uri
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.waitFor
import com.bytedance.ies.bullet.ui.common.BulletCardView
import com.edu.tutor.business.hybrid.HalfScreenHybridActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** A page's updateUserInfo call saves the fields it gives on the server and answers code 1. */
@RunWith(RobolectricTestRunner::class)
class UpdateUserInfoMethodTest {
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
    fun aPageSavesTheUsersNewName() {
        PrivacyPrefs.setPrivacyGranted(true)
        // SchemeActivity only routes: its next started intent is what builds
        // HalfScreenHybridActivity, and web_url is percent-encoded so it stays a single query
        // value.
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://hybrid/halfscreen?web_url=file%3A%2F%2F%2Fdata%2Fprofile.html"))).setup().get()
        val activity = Robolectric.buildActivity(HalfScreenHybridActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
        val webView = activity.findViewById<BulletCardView>(R.id.ib).webView
        val page = shadowOf(webView).getJavascriptInterface("JSBridge") as BulletCardView.PageBridge

        // userInfo goes in as a JSON string inside params, not as a nested object.
        val params = JSONObject().put("userInfo", JSONObject().put("screen_name", "Mia").toString())
        page.call(JSONObject().put("func", "updateUserInfo").put("params", params).put("callback_id", "onSaved").toString())
        // The answer arrives asynchronously as javascript:onSaved(<json>), named by callback_id,
        // so waiting on that prefix tells when the call has finished.
        waitFor { shadowOf(webView).lastEvaluatedJavascript?.startsWith("javascript:onSaved(") == true }

        val answer = JSONObject(shadowOf(webView).lastEvaluatedJavascript.removePrefix("javascript:onSaved(").removeSuffix(")"))
        assertEquals(1, answer.getInt("code"))
        // The bridge's own code and the code inside data must both be 1.
        assertEquals(1, answer.getJSONObject("data").getInt("code"))
        val users = server.store().table("users")
        // single() also requires that exactly one user row exists.
        assertEquals("Mia", users.getAsJsonObject(users.keySet().single()).get("screen_name").asString)
    }
}
