/*
 * Each case does the same setup: it seeds a HippoServer store with robot 21 on conversation 500,
 * one or more games, and a chest whose single entry has type and intend "5". It then launches the
 * app onto the chat tab, waits for the server's visitor id and the chat core fragment, and taps
 * the entry to open GameModeChoosePop. The first case plays one game through: the request message,
 * the start message's ext fields, the robot's reply, the title and its game switch, a second
 * HomeActivity showing the title, and the exit. The second case checks pager selection among five
 * games. The third picks a script through ChooseGameFragment and checks what is sent and what is
 * read back.
 */
package com.bytedance.edu.tutor.im.business.chatTab

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.HomeActivity
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.appstate.AppLaunchPrefs
import com.bytedance.edu.tutor.im.emotion.ChooseGameFragment
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.im.emotion.GameModeChoosePop
import com.bytedance.edu.tutor.im.listener.TreasureChestView
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.tabs.TabType
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.utils.VisitorStore
import com.bytedance.edu.tutor.waitFor
import com.bytedance.im.core.history.ImMessage
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.time.Duration

/**
 * The chat tab's challenge entry, which the conversation's config puts on its action bar, asks to play; the server's
 * game selection opens the choice of its games, and the chosen game starts in the conversation, where the robot
 * answers it: the game is in play until its exit. It runs in a process of its own (pom.xml), with the server there;
 * the app's singletons outlive a case, so the cases run in name order and the whole game comes first, on a fresh app.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class ChatTabGameTest {

    /**
     * Depth-first search, the view itself before its children; returns the first view of the type,
     * or null.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    /**
     * Waits until the app holds this server's visitor id: taking a new id rebuilds the chat tab's conversation
     * fragment, so a view read before that is dropped.
     */
    private fun awaitTheServersVisitorId(server: HippoServer) {
        val account = server.store().table("account")
        // The id is compared as a long; until the account row has a user_id, the wait keeps
        // polling.
        waitFor(15_000) { account.has("user_id") && VisitorStore.getOdinId() == account.get("user_id").asLong }
        // idle() runs all work already queued on the main looper without moving its clock, so the
        // rebuild is done before the caller looks the fragment up.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Gathers the text of every TextView under the view, depth-first, so a screen's texts can be
     * searched without knowing its ids; views that are neither a TextView nor a ViewGroup give
     * nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theChallengeEntryOffersTheServersGamesAndTheChosenGameStarts() {
        val server = HippoServer()
        server.start()
        try {
            server.store().table("cyber_robots").add("21", JsonParser.parseString("""{"robot_id":21,"nick_name":"Tutor","robot_type":"1","conversation_id":500}"""))
            // Game type 1 and the displayed name come back below, in the start message's ext and
            // content.
            server.store().table("games").add("ask21", JsonParser.parseString(
                """{"game_type":1,"game_displayed_name":"Twenty-one questions","introduction":"Guess what I think of"}"""))
            server.store().table("conversation_confs").add("500", JsonObject().apply {
                add("chest", JsonParser.parseString("""{"chest_items":[{"item_type":"5","intend":"5","opt_cont":"Challenge","opt_after_click_cont":"Let us play"}]}"""))
            })
            PrivacyPrefs.setPrivacyGranted(true)
            AppLaunchPrefs.setLandingTab(TabType.ChatTab.id.toInt())
            val app = RuntimeEnvironment.getApplication()
            val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
            val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            fun core(at: HomeActivity = home) = (at.currentFragment() as? ChatTabHomeFragment)?.childFragmentManager?.findFragmentByTag("chat_core_slice") as? ChatCoreFragment
            // Called before the fragment lookup, so the view read next is not one that the visitor
            // id switch throws away.
            awaitTheServersVisitorId(server)
            waitFor(15_000) { core()?.view != null && core()!!.viewModel.conversation != null }
            val view = core()!!.requireView()

            // The challenge entry sends the request to play; the server answers with its game selection.
            val entries = find(view, TreasureChestView::class.java)!!.findViewById<RecyclerView>(R.id.action_bar_rv)
            waitFor(15_000) { entries.childCount == 1 }
            // Checked again after the wait, so a wait that ends without exactly one entry fails
            // here.
            assertEquals(1, entries.childCount)
            DebounceClickState.resetRunnable.run()
            entries.getChildAt(0).performClick()
            waitFor(15_000) { find(view, GameModeChoosePop::class.java) != null }
            val pop = find(view, GameModeChoosePop::class.java)!!
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            val kept = { server.store().table("im_conversations").getAsJsonArray("500") }
            // The first stored message is the play request, which carries the chest item's intend
            // "5".
            assertEquals("5", kept()[0].asJsonObject.getAsJsonObject("ext").get("a:intend").asString)

            // The game's card shows its introduction; entering it sends the game's name as the game's start.
            assertTrue(texts(pop).contains("Guess what I think of"))
            DebounceClickState.resetRunnable.run()
            pop.findViewById<View>(R.id.y4).performClick()
            // Rescans all stored messages on each call, looking for the first whose content names
            // the game.
            fun start() = (0 until kept().size()).map { kept()[it].asJsonObject }.firstOrNull { it.get("content").asString.contains("Twenty-one questions") }
            waitFor(30_000) { start() != null }
            val ext = start()!!.getAsJsonObject("ext")
            // The start message carries operation type "3" and the exit message below carries "1";
            // game_type "1" comes from the seeded row.
            assertEquals("3", ext.get("a:game_operation_type").asString)
            assertEquals("1", ext.get("a:game_type").asString)

            // The expected reply quotes the game name and counts its words: "Twenty-one" and
            // "questions" make 2, and "Twenty-one", at 10 characters, is longer than "questions"
            // at 9.
            val answer = "You asked: Twenty-one questions That is 2 words, the longest is \"Twenty-one\"."
            // texts scans the whole conversation view on every poll.
            waitFor(30_000) { texts(view).contains(answer) }
            assertTrue(texts(view).contains(answer))

            // The answer puts the game in play, so its title shows; the title's exit (its confirmation seen before)
            // leaves the game, and the server's answer to that ends it: the title goes.
            val title = view.findViewById<View>(R.id.y8)
            waitFor(15_000) { title.visibility == View.VISIBLE }
            assertEquals(View.VISIBLE, title.visibility)
            // The title's switch offers the games again; the chat tab opened anew mid-game shows the game's title.
            DebounceClickState.resetRunnable.run()
            title.findViewById<View>(R.id.game_switch_iv).performClick()
            waitFor(15_000) { texts(view).contains("🤔要换一个游戏吗？") }
            assertTrue(texts(view).contains("🤔要换一个游戏吗？"))
            // The first home stored the learn tab, which the experiment groups give, as the next start's landing tab.
            AppLaunchPrefs.setLandingTab(TabType.ChatTab.id.toInt())
            // Built from the first home's intent, so the second home starts as the first did while
            // the game is still in play.
            val again = Robolectric.buildActivity(HomeActivity::class.java, home.intent).setup().get()
            waitFor(15_000) { core(again)?.view?.findViewById<View>(R.id.y8)?.visibility == View.VISIBLE }
            assertEquals(View.VISIBLE, core(again)!!.requireView().findViewById<View>(R.id.y8).visibility)
            ChatSp.markGameExit()
            DebounceClickState.resetRunnable.run()
            title.findViewById<View>(R.id.game_toggle_iv).performClick()
            waitFor(30_000) { title.visibility != View.VISIBLE }
            // The last stored message with an operation type is the exit request; last throws if
            // there is none.
            val exit = (0 until kept().size()).map { kept()[it].asJsonObject.getAsJsonObject("ext") }.last { it.has("a:game_operation_type") }
            assertEquals("1", exit.get("a:game_operation_type").asString)
            // The title ends GONE, not merely invisible, once the exit is answered.
            assertEquals(View.GONE, title.visibility)
        } finally {
            server.stop()
        }
    }

    /**
     * Only the choice among the cards is checked here; no game is started.
     */
    @Test
    fun theMiddleCardChosenAgainAfterTheLastCanBeEntered() {
        val server = HippoServer()
        server.start()
        try {
            server.store().table("cyber_robots").add("21", JsonParser.parseString("""{"robot_id":21,"nick_name":"Tutor","robot_type":"1","conversation_id":500}"""))
            for (i in 1..5) {
                // (i - 1) % 3 + 1 gives game types 1, 2, 3, 1, 2 for games 1 to 5; none has a
                // displayed name, so the cards are told apart by their introductions, "Game 1" to
                // "Game 5".
                server.store().table("games").add("game$i", JsonParser.parseString("""{"game_type":${(i - 1) % 3 + 1},"introduction":"Game $i"}"""))
            }
            server.store().table("conversation_confs").add("500", JsonObject().apply {
                add("chest", JsonParser.parseString("""{"chest_items":[{"item_type":"5","intend":"5","opt_cont":"Challenge","opt_after_click_cont":"Let us play"}]}"""))
            })
            PrivacyPrefs.setPrivacyGranted(true)
            AppLaunchPrefs.setLandingTab(TabType.ChatTab.id.toInt())
            val app = RuntimeEnvironment.getApplication()
            val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
            val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            fun core() = (home.currentFragment() as? ChatTabHomeFragment)?.childFragmentManager?.findFragmentByTag("chat_core_slice") as? ChatCoreFragment
            awaitTheServersVisitorId(server)
            waitFor(15_000) { core()?.view != null && core()!!.viewModel.conversation != null }
            val view = core()!!.requireView()
            val entries = find(view, TreasureChestView::class.java)!!.findViewById<RecyclerView>(R.id.action_bar_rv)
            waitFor(15_000) { entries.childCount == 1 }
            DebounceClickState.resetRunnable.run()
            entries.getChildAt(0).performClick()
            waitFor(15_000) { find(view, GameModeChoosePop::class.java) != null }
            val pager = find(view, GameModeChoosePop::class.java)!!.findViewById<ViewPager>(R.id.os)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            // Searches only the pager's attached children; first throws if no card shows the text.
            fun card(intro: String) = (0 until pager.childCount).map { pager.getChildAt(it) }.first { texts(it).contains(intro) }

            // Of five games the pop centres on the third; choosing the last drops the pager's first page, and choosing
            // the third again enables its entry and disables the last's.
            for (intro in listOf("Game 5", "Game 3")) {
                DebounceClickState.resetRunnable.run()
                card(intro).performClick()
                // Lets 500 ms of main looper time pass so the page change after each tap settles
                // before the next tap.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            }
            // Index 2 is the third of the five games, "Game 3".
            assertEquals(2, pager.currentItem)
            assertTrue(card("Game 3").findViewById<View>(R.id.y4).isEnabled)
            assertFalse(card("Game 5").findViewById<View>(R.id.y4).isEnabled)
        } finally {
            server.stop()
        }
    }

    @Test
    fun theScriptChosenForAGameGoesToTheServerWithItsTypeAndName() {
        val server = HippoServer()
        server.start()
        try {
            server.store().table("cyber_robots").add("21", JsonParser.parseString("""{"robot_id":21,"nick_name":"Tutor","robot_type":"1","conversation_id":500}"""))
            // This game sets need_secondary_selection, and game_scripts holds one row, keyed
            // "hard", with script_type 2.
            server.store().table("games").add("idioms", JsonParser.parseString("""{"game_type":2,"game_displayed_name":"Idioms","need_secondary_selection":true}"""))
            server.store().table("game_scripts").add("hard", JsonParser.parseString("""{"script_type":2,"script_displayed_name":"Hard"}"""))
            server.store().table("conversation_confs").add("500", JsonObject().apply {
                add("chest", JsonParser.parseString("""{"chest_items":[{"item_type":"5","intend":"5","opt_cont":"Challenge","opt_after_click_cont":"Let us play"}]}"""))
            })
            PrivacyPrefs.setPrivacyGranted(true)
            AppLaunchPrefs.setLandingTab(TabType.ChatTab.id.toInt())
            val app = RuntimeEnvironment.getApplication()
            val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
            val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            fun core() = (home.currentFragment() as? ChatTabHomeFragment)?.childFragmentManager?.findFragmentByTag("chat_core_slice") as? ChatCoreFragment
            awaitTheServersVisitorId(server)
            waitFor(15_000) { core()?.view != null && core()!!.viewModel.conversation != null }
            val view = core()!!.requireView()
            val entries = find(view, TreasureChestView::class.java)!!.findViewById<RecyclerView>(R.id.action_bar_rv)
            waitFor(15_000) { entries.childCount == 1 }
            DebounceClickState.resetRunnable.run()
            entries.getChildAt(0).performClick()
            waitFor(15_000) { find(view, GameModeChoosePop::class.java) != null }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

            // The game needs a script: its entry opens the script list, and the script's challenge starts the game.
            DebounceClickState.resetRunnable.run()
            find(view, GameModeChoosePop::class.java)!!.findViewById<View>(R.id.y4).performClick()
            // The script list's fragment sits in the home's own fragment manager, not in the chat
            // fragment's; a null at any step counts as zero rows.
            fun scripts() = home.supportFragmentManager.fragments.filterIsInstance<ChooseGameFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.imPlayList)
            waitFor(15_000) { (scripts()?.childCount ?: 0) > 0 }
            DebounceClickState.resetRunnable.run()
            scripts()!!.getChildAt(0).findViewById<View>(R.id.lyChallenge).performClick()
            val kept = { server.store().table("im_conversations").getAsJsonArray("500") }
            // The sent content joins the game's and the script's displayed names with a hyphen.
            fun start() = (0 until kept().size()).map { kept()[it].asJsonObject }.firstOrNull { it.get("content").asString.contains("Idioms-Hard") }
            waitFor(30_000) { start() != null }
            val ext = start()!!.getAsJsonObject("ext")
            // The script type is the row's script_type 2, and the name is its key "hard", not its
            // displayed "Hard"; the ?. makes a missing field fail the assertion instead of
            // throwing.
            assertEquals("2", ext.get("a:game_script_type")?.asString)
            assertEquals("hard", ext.get("a:game_script_name").asString)
            // The chat reads both back for its game states and tracking.
            val params = core()!!.viewModel.provideMessageTrackParams(ImMessage().apply { setExt(mutableMapOf("a:game_script_type" to "2", "a:game_script_name" to "hard")) })
            assertEquals(2L, params["a:game_script_type"])
            assertEquals("hard", params["a:game_script_name"])
        } finally {
            // Stopped in finally, so the server stops even when an assertion fails.
            server.stop()
        }
    }
}
