/*
 * Calls the openStoryBot bridge method on a bare activity, with no server, and checks the story
 * chat fragment it shows. The first test checks the bridge's success result, the story entity that
 * the view model builds from the params, and that the component lookups return the very views in
 * the layout. The second saves the activity's state, rebuilds a new activity from it, and checks
 * that the story's ids come back. After each bridge call or rebuild, the main looper is idled so
 * that posted fragment work and callbacks run before the assertions.
 */
package com.bytedance.edu.tutor.im.business.story

import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.CommonChatInputContainer
import com.bytedance.edu.tutor.im.common.CommonChatListContainer
import com.bytedance.edu.tutor.im.common.component.getCardListComponent
import com.bytedance.edu.tutor.im.common.component.getInputComponent
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.XBridgeRegistry
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A page's openStoryBot call shows the story chat over its activity, set up for the story it names. */
@RunWith(RobolectricTestRunner::class)
class StoryChatTest {

    @Test
    fun openStoryBotShowsTheStoryChatWithItsComponentsForTheStory() {
        PrivacyPrefs.setPrivacyGranted(true)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // This call passes a question id and content, and hasQuestion is expected true below; the
        // restore test passes neither.
        val params = JSONObject().put("storyId", "s-7").put("storySessionId", "42").put("questionId", "9")
            .put("questionContent", "Why is the sky blue?").put("conversationId", "")

        // Set only by the callback, so it stays null, and the !! below fails, if the bridge never
        // answers.
        var answer: JSONObject? = null
        XBridgeRegistry.call("openStoryBot", params, BridgeContext.Simple("page-1", activity)) { answer = it }
        shadowOf(Looper.getMainLooper()).idle()

        // The expected success shape is code 1 at the top level and errCode 0 inside data.
        assertEquals(1, answer!!.getInt("code"))
        assertEquals(0, answer!!.getJSONObject("data").getInt("errCode"))
        val story = activity.supportFragmentManager.fragments.filterIsInstance<StoryChatFragment>().single()
        assertTrue(story.dialog!!.isShowing)
        assertEquals("s-7", story.viewModel!!.qaEntity!!.storyId)
        // The session id goes in as the string "42" and is read back as the Long 42.
        assertEquals(42L, story.viewModel!!.qaEntity!!.bizParams!!.storyPediaBizParams!!.storySessionId)
        assertTrue(story.viewModel!!.qaEntity!!.hasQuestion)
        // assertSame checks identity: the component must be the layout's own view, not an equal
        // copy.
        assertSame(story.requireView().findViewById<CommonChatListContainer>(R.id.lu), story.getCardListComponent())
        assertSame(story.requireView().findViewById<CommonChatInputContainer>(R.id.common_chat_input_widget), story.getInputComponent())
    }

    @Test
    fun aStoryChatRebuiltAfterProcessDeathKeepsItsStory() {
        PrivacyPrefs.setPrivacyGranted(true)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val params = JSONObject().put("storyId", "s-8").put("storySessionId", "43").put("conversationId", "")
        XBridgeRegistry.call("openStoryBot", params, BridgeContext.Simple("page-2", controller.get())) {}
        shadowOf(Looper.getMainLooper()).idle()

        // The saved state goes to a new activity with a new view model store, as after process death.
        val saved = Bundle()
        // The state is saved after pause and stop, as in a real teardown.
        controller.pause().stop().saveInstanceState(saved)
        val restored = Robolectric.buildActivity(AppCompatActivity::class.java).setup(saved).get()
        shadowOf(Looper.getMainLooper()).idle()

        // single() fails if the restore added no story fragment or more than one.
        val story = restored.supportFragmentManager.fragments.filterIsInstance<StoryChatFragment>().single()
        assertEquals("s-8", story.viewModel!!.qaEntity!!.storyId)
        assertEquals(43L, story.viewModel!!.qaEntity!!.bizParams!!.storyPediaBizParams!!.storySessionId)
    }
}
