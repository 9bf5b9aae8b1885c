/*
 * Seeds a HippoServer store so that robot 21 maps to conversation 500, whose config holds one
 * chest item and a two-emoji emotion list, then launches the app onto the chat tab. Once the chat
 * core fragment has a view and a conversation, the test taps the action bar's single entry. It
 * then picks the "(T_T)" page in the EmotionChoosePop and reads the first message the server
 * stored for conversation 500.
 */
package com.bytedance.edu.tutor.im.business.chatTab

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.HomeActivity
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.appstate.AppLaunchPrefs
import com.bytedance.edu.tutor.im.emotion.EmotionChoosePop
import com.bytedance.edu.tutor.im.listener.TreasureChestView
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.tabs.TabType
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer
import java.time.Duration

/**
 * The chat tab's mood entry, which the conversation's config puts on its action bar, opens the emoji choice of the
 * config's emotion list, and the chosen emoji's question is sent in the conversation as a mood message.
 * It runs in a process of its own (pom.xml), so the app starts once, with the server there.
 */
@RunWith(RobolectricTestRunner::class)
class ChatTabEmotionTest {

    /**
     * Depth-first search that checks the view itself before its children; returns the first view
     * of the type, or null if the tree has none.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    @Test
    fun theMoodEntryOpensTheEmojiChoiceAndTheChosenEmojiIsSent() {
        val server = HippoServer()
        server.start()
        try {
            // The conversation_id here, 500, is the key of the config and of the stored messages
            // below.
            server.store().table("cyber_robots").add("21", JsonParser.parseString("""{"robot_id":21,"nick_name":"Tutor","robot_type":"1","conversation_id":500}"""))
            val emotions = """{"emojis":[{"emoji":"(^_^)","emoji_description":"Happy","background_color":"#FFF3C4","button_color":"#F5A623","select_send_query":"I feel happy today"},
                {"emoji":"(T_T)","emoji_description":"Sad","background_color":"#D6E4FF","button_color":"#4A6FE3","select_send_query":"I feel sad today"}],
                "predezfined_question":"How do you feel today?"}"""
            server.store().table("conversation_confs").add("500", JsonObject().apply {
                add("chest", JsonParser.parseString("""{"chest_items":[{"item_type":"4","intend":"4","opt_cont":"Mood"}]}"""))
                // The emotion list goes in as a JSON string property, not as a nested object.
                addProperty("emotion_list", emotions)
            })
            PrivacyPrefs.setPrivacyGranted(true)
            // core() expects ChatTabHomeFragment as the current fragment, so any other landing tab
            // leaves it null and the wait runs out.
            AppLaunchPrefs.setLandingTab(TabType.ChatTab.id.toInt())
            val app = RuntimeEnvironment.getApplication()
            val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
            val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            // Looked up afresh on each call, since any step can still be null while the home is
            // loading.
            fun core() = (home.currentFragment() as? ChatTabHomeFragment)?.childFragmentManager?.findFragmentByTag("chat_core_slice") as? ChatCoreFragment
            waitFor(15_000) { core()?.view != null && core()!!.viewModel.conversation != null }
            val view = core()!!.requireView()

            // The config's chest puts the mood entry on the action bar.
            val bar = find(view, TreasureChestView::class.java)!!
            val entries = bar.findViewById<RecyclerView>(R.id.action_bar_rv)
            // One chest item gives one entry.
            waitFor(15_000) { entries.childCount == 1 }
            DebounceClickState.resetRunnable.run()
            entries.getChildAt(0).performClick()
            waitFor(15_000) { find(view, EmotionChoosePop::class.java) != null }
            val pop = find(view, EmotionChoosePop::class.java)!!
            // Advances the main looper's clock by 500 ms so the pop's posted work runs before its
            // pager is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            assertEquals(2, pop.viewPager.adapter!!.count)

            // The pop centres on the middle emoji (the second of two); choosing it sends its question with the mood intent.
            assertEquals(1, pop.viewPager.currentItem)
            // Only pages attached to the pager are searched; single fails unless exactly one of
            // them shows "(T_T)".
            val page = (0 until pop.viewPager.childCount).map { pop.viewPager.getChildAt(it) }
                .single { it.findViewById<TextView>(R.id.emoj_text).text.toString() == "(T_T)" }
            DebounceClickState.resetRunnable.run()
            page.findViewById<View>(R.id.emoj_button).performClick()
            // Re-read on each call; the array stays null until the server has stored a message for
            // conversation 500.
            val kept = { server.store().table("im_conversations").getAsJsonArray("500") }
            waitFor(30_000) { kept() != null && kept().size() > 0 }
            val sent = kept()[0].asJsonObject
            assertTrue(sent.get("content").asString.contains("I feel sad today"))
            // "4" is the intend of the seeded chest item.
            assertEquals("4", sent.getAsJsonObject("ext").get("a:intend").asString)
        } finally {
            server.stop()
        }
    }
}
