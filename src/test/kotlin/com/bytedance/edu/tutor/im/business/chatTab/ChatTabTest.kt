package com.bytedance.edu.tutor.im.business.chatTab

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.HomeActivity
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.appstate.AppLaunchPrefs
import com.bytedance.edu.tutor.im.business.chatTab.viewmodel.coldBootRequestAction
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.tabs.TabType
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.utils.VisitorStore
import com.bytedance.edu.tutor.waitFor
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** A question typed in the home's chat tab gets the tab robot's streamed answer, a voice call's result shows its notice, and a new home's chat tab shows the conversation again; a cold-start card joins the open conversation. The cases run in name order, so the question comes first, on a fresh app. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class ChatTabTest {

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Launcher with consent, splash, then the home that lands on the chat tab; its conversation page once its robot's conversation is open. */
    private fun openChatTab(): ChatCoreFragment {
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        fun core() = (home.currentFragment() as? ChatTabHomeFragment)?.childFragmentManager?.findFragmentByTag("chat_core_slice") as? ChatCoreFragment
        waitFor(15_000) { core()?.view != null && core()!!.viewModel.conversation != null }
        return core()!!
    }

    @Test
    fun aQuestionTypedInTheChatTabGetsItsAnswerAndShowsAgainInANewHome() {
        val server = HippoServer()
        server.start()
        try {
            server.store().table("cyber_robots").add("21", JsonParser.parseString("""{"robot_id":21,"nick_name":"Tutor","robot_type":"1","conversation_id":500}"""))
            server.store().table("conversation_confs").add("500", JsonParser.parseString("""{"chest":{"chest_items":[{"item_type":"1","intend":"10","opt_cont":"Search"}]}}"""))
            PrivacyPrefs.setPrivacyGranted(true)
            AppLaunchPrefs.setLandingTab(TabType.ChatTab.id.toInt())
            val core = openChatTab()
            assertEquals("500", core.viewModel.conversationId)
            val view = core.requireView()
            view.findViewById<EditText>(R.id.ip_input_et).setText("Why is the sky blue?")
            DebounceClickState.resetRunnable.run()
            view.findViewById<View>(R.id.ip_send_bt).performClick()

            val answer = "You asked: Why is the sky blue? That is 5 words, the longest is \"blue?\"."
            waitFor(30_000) { texts(view).contains(answer) }
            assertEquals(listOf("Why is the sky blue?", answer), texts(view).filter { it == answer || it == "Why is the sky blue?" })

            // The chest's knowledge search entry opens its hint panel over the action bar.
            val entries = view.findViewById<RecyclerView>(R.id.action_bar_rv)
            waitFor(15_000) { entries.childCount == 1 }
            DebounceClickState.resetRunnable.run()
            entries.getChildAt(0).performClick()
            assertEquals(View.INVISIBLE, (entries.parent.parent as View).visibility)

            // The call page that the chat opened from the home for request 65538 ends: the home hands its result on to the chat.
            val call = Intent().putExtra("key_call_notification_result_call_duration", 65_000L).putExtra("key_call_notification_result_call_id", "7")
            shadowOf(core.requireActivity()).callOnActivityResult(65538, Activity.RESULT_OK, call)
            waitFor { texts(view).any { it.startsWith("本次通话 ") } }
            assertTrue(texts(view).contains("本次通话 01:05"))

            // The first home stored the learn tab, which the experiment groups give, as the next start's landing tab.
            AppLaunchPrefs.setLandingTab(TabType.ChatTab.id.toInt())
            val again = openChatTab().requireView()
            waitFor(15_000) { texts(again).contains(answer) }
            assertTrue(texts(again).containsAll(listOf("Why is the sky blue?", answer)))
        } finally {
            server.stop()
        }
    }

    /** A cold-start request that the server answers with its card adds the card to the open conversation. */
    @Test
    fun theColdStartCardTheServerGivesShowsInTheConversation() {
        val server = HippoServer()
        server.start()
        try {
            server.store().table("cyber_robots").add("21", JsonParser.parseString("""{"robot_id":21,"nick_name":"Tutor","robot_type":"1","conversation_id":500}"""))
            PrivacyPrefs.setPrivacyGranted(true)
            AppLaunchPrefs.setLandingTab(TabType.ChatTab.id.toInt())
            // Taking this server's visitor id rebuilds the conversation page, so a new home opens it again once the app holds it.
            openChatTab()
            val account = server.store().table("account")
            waitFor(15_000) { account.has("user_id") && VisitorStore.getOdinId() == account.get("user_id").asLong }
            AppLaunchPrefs.setLandingTab(TabType.ChatTab.id.toInt())
            val core = openChatTab()
            server.store().table("cold_start_cards").add("default", JsonParser.parseString("""{"card_type":1,"content":{"text":"Ready for today's question?"}}"""))
            runBlocking { coldBootRequestAction(core.viewModel, null) }
            waitFor(15_000) { texts(core.requireView()).contains("Ready for today's question?") }
            assertTrue(texts(core.requireView()).contains("Ready for today's question?"))
        } finally {
            server.stop()
        }
    }
}
