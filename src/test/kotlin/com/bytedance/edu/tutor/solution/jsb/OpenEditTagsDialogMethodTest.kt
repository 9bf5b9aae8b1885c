/*
 * Calls the openEditTagsDialog bridge method from a real app start. The server holds one wrong
 * question and the label panel for its subject, the splash leads to the home page, and the home
 * page is the call's context. The test waits until the label fragment is added with submit
 * enabled, clicks submit, and checks that the panel closes. It then checks that the server's
 * question now holds the grade and term passed in the call.
 */
package com.bytedance.edu.tutor.solution.jsb

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.bytedance.edu.tutor.HomeActivity
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.bytedance.edu.tutor.wrongquestion.WrongQuestionLabelFragment
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.XBridgeRegistry
import com.google.gson.JsonParser
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** A page's openEditTagsDialog call opens the label panel on the questions it names, and the labels submitted there are kept. */
@RunWith(RobolectricTestRunner::class)
class OpenEditTagsDialogMethodTest {

    @Test
    fun thePanelThePageOpensKeepsTheLabels() {
        val server = HippoServer()
        server.start()
        try {
            // Question 501 belongs to subject 2. The panel below is stored under the same subject
            // key.
            server.store().table("wrong_questions").add("501", JsonParser.parseString("""{"search_id":501,"subject":2}"""))
            // The panel's defaults are grade 7 and term 1, while the call asks for grade 8 and
            // term 2. The kept values therefore show that the call's choice won over the defaults.
            server.store().table("wrong_book_tag_panels").add("2", JsonParser.parseString("""{"default_grade":7,"default_term":1,"panel_elements":[
                {"title":"Grade","option_type":2,"options":[{"name":"Grade 8","grade":8}]},
                {"title":"Term","option_type":3,"options":[{"name":"Second term","term":2}]}]}"""))
            val app = RuntimeEnvironment.getApplication()
            // Registered before any activity is built, so the holder is told of the splash and
            // home activities this test creates.
            app.registerActivityLifecycleCallbacks(AppContextHolder.ActivityListenerRegistry)
            PrivacyPrefs.setPrivacyGranted(true)
            val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
            // Home is built from the intent the splash started, as on a normal launch.
            val home: FragmentActivity = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()

            val params = JSONObject().put("searchIdList", JSONArray(listOf("501"))).put("subject", 2).put("grade", 8).put("term", 2)
                .put("tagIdList", JSONArray()).put("bookId", "")
            var answer: JSONObject? = null
            // The bridge's answer is kept only to explain a failure in the assertion below.
            XBridgeRegistry.call("openEditTagsDialog", params, BridgeContext.Simple("page-1", home)) { answer = it }
            fun panel() = home.supportFragmentManager.fragments.filterIsInstance<WrongQuestionLabelFragment>().firstOrNull()
            // Allows twenty seconds, because the panel's options come from the server before
            // submit becomes enabled.
            waitFor(20_000) { panel()?.binding?.submit?.isEnabled == true }
            assertNotNull("no panel, the bridge answered $answer", panel())
            val shown = panel()!!

            DebounceClickState.resetRunnable.run()
            // A click that follows the debounce reset.
            shown.binding!!.submit.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The panel removes itself once the submit has gone through, so its removal marks the
            // end of the save.
            waitFor { !shown.isAdded }
            assertFalse(shown.isAdded)
            val question = server.store().table("wrong_questions").getAsJsonObject("501")
            assertEquals(8, question.get("grade").asInt)
            assertEquals(2, question.get("term").asInt)
        } finally {
            server.stop()
        }
    }
}
