/*
 * Runs the reading companion flow against a HippoServer seeded with one reading robot (type "2")
 * and one story filed under it. The app is opened through the splash, then the reading_bot_list
 * route, and the first row of the companion list is tapped. The chat page that the tap starts is
 * built from that intent. The test waits until the chat's view model has a conversation that the
 * server also holds, sends a question and waits for the robot's reply card to be laid out as the
 * last row. Last, the story button must list the seeded title first. The finally block closes the
 * chat page, if one was built, and stops the server.
 */
package com.bytedance.edu.tutor.im.business.funReading

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.im.IMClientBridge
import com.bytedance.edu.tutor.im.business.funReading.dialog.FunReadingChooseStoryDialogFragment
import com.bytedance.edu.tutor.im.business.funReading.viewModel.FunReadingChatViewModel
import com.bytedance.edu.tutor.im.common.CommonChatListContainer
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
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

/**
 * A tap on a reading companion opens the reading chat with it: text sent there gets the companion's answer as its card,
 * and its story button lists the companion's stories from the server.
 */
@RunWith(RobolectricTestRunner::class)
class FunReadingChatTest {

    /**
     * Gathers the text of every TextView under the view, depth first in child order; any other
     * leaf view adds nothing, so the result can be joined or searched for a whole answer.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theTappedCompanionAnswersTheTextSentInItsChatAndListsItsStories() {
        val server = HippoServer()
        server.start()
        // The chat page keeps laying out after the test; left open, a frame of it could reach the next test's set-up.
        var chatPage: AutoCloseable? = null
        try {
            // The awaited list count of 2 is this robot plus the list's closing row for more.
            server.store().table("cyber_robots").add("31", JsonParser.parseString("""{"robot_id":31,"nick_name":"Owl","robot_type":"2"}"""))
            // The story is filed under robot 31, so the dialog opened from Owl's chat is the one
            // that lists it.
            server.store().table("stories").add("71", JsonParser.parseString("""{"robot_id":31,"story_id":71,"story":{"story_id":71,"title":"The Fox and the Grapes"}}"""))
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            // The reading route is opened only after the IM client reports that it is logged in.
            waitFor { IMClientBridge.getInstance().loggedIn }
            val scheme = Robolectric.buildActivity(SchemeActivity::class.java,
                Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://chat/reading_bot_list"))).setup().get()
            // SchemeActivity handles the route by starting the list page; Robolectric only records
            // that intent, so the list activity is built from it here.
            val robots = Robolectric.buildActivity(FunReadingChooseRobotActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
            val list = robots.findViewById<RecyclerView>(R.id.fun_robot_list_recyclerview)
            waitFor { list.adapter?.itemCount == 2 }
            // Measuring and laying out at 1080×1920 makes the RecyclerView bind its rows; without
            // it, findViewHolderForAdapterPosition returns null.
            list.measure(0, 0)
            list.layout(0, 0, 1080, 1920)
            DebounceClickState.resetRunnable.run()
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

            // `also` keeps the controller before get(), so finally can close the page even when a
            // later step fails.
            val chat = Robolectric.buildActivity(FunReadingActivity::class.java, shadowOf(robots).nextStartedActivity).setup().also { chatPage = it }.get()
            val fragment = chat.supportFragmentManager.fragments.filterIsInstance<FunReadingChatFragment>().single()
            // A provider on the same fragment returns the view model the fragment already holds,
            // not a new one.
            val viewModel = ViewModelProvider(fragment).get(FunReadingChatViewModel::class.java)
            // Both conditions must hold: the view model has opened its conversation, and the
            // server's robots table has an entry keyed by that conversation id.
            waitFor(15_000) { viewModel.conversation != null && server.store().table("robots").has(viewModel.conversationId) }
            assertEquals(31L, viewModel.bizParams!!.robotId)
            val view = fragment.requireView()
            view.findViewById<EditText>(R.id.ip_input_et).setText("Which fable is the shortest?")
            DebounceClickState.resetRunnable.run()
            view.findViewById<View>(R.id.ip_send_bt).performClick()

            // The server's reply echoes the question: Which, fable, is, the, shortest? makes 5
            // words, and "shortest?" at 9 characters is the longest, with its question mark kept.
            val answer = "You asked: Which fable is the shortest? That is 5 words, the longest is \"shortest?\"."
            val cards = view.findViewById<CommonChatListContainer>(R.id.chat_list_container).recyclerView
            // The last entity counts as the answer only when robot 31 sent it; any other sender
            // gives null.
            fun answerCard() = viewModel.chatUIState.value?.chatEntityList?.lastOrNull()?.takeIf { it.baseCardMsg.message?.sender == 31L }
            // Both the state list and the last laid-out row are checked, since the entity can
            // arrive before its row is bound. The row's texts are joined before the search.
            waitFor(30_000) { answerCard() != null && cards.getChildAt(cards.childCount - 1)?.let { texts(it).joinToString("") }?.contains(answer) == true }
            assertTrue(texts(cards.getChildAt(cards.childCount - 1)).joinToString("").contains(answer))

            DebounceClickState.resetRunnable.run()
            view.findViewById<View>(R.id.chooseStoryBtn).performClick()
            // Looked up afresh on each call, because the dialog fragment and its view exist only
            // after the click is handled.
            fun stories() = fragment.childFragmentManager.fragments.filterIsInstance<FunReadingChooseStoryDialogFragment>().firstOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.fr_choose_story_recyclerview)
            // The wait is for two items in the dialog's list; only position 0 is then checked,
            // against the seeded title.
            waitFor { stories()?.adapter?.itemCount == 2 }
            stories()!!.measure(0, 0)
            stories()!!.layout(0, 0, 1080, 1920)
            assertEquals("The Fox and the Grapes", stories()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.fun_story_title).text.toString())
        } finally {
            // Closing the controller takes the chat page through the rest of its lifecycle. It is
            // null when the test failed before the chat was built.
            chatPage?.close()
            server.stop()
        }
    }
}
