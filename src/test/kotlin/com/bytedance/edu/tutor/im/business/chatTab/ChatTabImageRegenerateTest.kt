package com.bytedance.edu.tutor.im.business.chatTab

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.HomeActivity
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.appstate.AppLaunchPrefs
import com.bytedance.edu.tutor.im.common.card.items.ai.ImageCreateItem
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.roma.HomeSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tabs.TabType
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.edu.tutor.guix.button.assertShowsItsWord
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.server.HippoServer
import java.time.Duration

/**
 * A picture request that a push opens the chat tab with gets the tab robot's picture card; its regenerate sends the
 * request again, marked as a regenerate, and the robot's new picture card follows.
 * It runs in a process of its own (pom.xml), so the app starts once, with the server there. The screen is tall enough
 * for both cards to show at once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ChatTabImageRegenerateTest {

    /** The views of the given id that show on the screen. */
    private fun shown(view: View, id: Int): List<View> = when {
        view.id == id && view.isShown -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it), id) }
        else -> emptyList()
    }

    /** The picture cards' pictures that show, each as its controller, which names its address. */
    private fun shownPictures(view: View): List<String> =
        shown(view, R.id.aps).map { it as SimpleDrawViewWrapper }.filter { it.hierarchy.hasImage() }.map { it.controller.toString() }

    @Test
    fun theRegenerateOnAPictureCardAsksAgainAndANewPictureFollows() {
        val server = HippoServer()
        server.start()
        try {
            server.store().table("cyber_robots").add("21", JsonParser.parseString("""{"robot_id":21,"nick_name":"Tutor","robot_type":"1","conversation_id":500}"""))
            PrivacyPrefs.setPrivacyGranted(true)
            AppLaunchPrefs.setLandingTab(TabType.ChatTab.id.toInt())
            val app = RuntimeEnvironment.getApplication()
            val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
            val controller = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
            val home = controller.get()
            fun core() = (home.currentFragment() as? ChatTabHomeFragment)?.childFragmentManager?.findFragmentByTag("chat_core_slice") as? ChatCoreFragment
            waitFor(15_000) { core()?.view != null && core()!!.viewModel.conversation != null }

            // A cold push of the conversation routes the open home to its chat tab with a picture request (KnowledgeQA 10,
            // Text2Image 2): the tab asks for the cold start, then sends the request.
            SchemeRouter.openRoma(HomeSchemeModel(TabType.ChatTab.id.toInt(), coldPushId = "1", conversationId = "500", schemaExtraParams = mapOf(
                "query_text" to "A red fox", "intention" to "10", "sub_intention" to "2")), home)
            controller.newIntent(generateSequence { shadowOf(home).nextStartedActivity }.first { it.component?.className == HomeActivity::class.java.name })
            val view = core()!!.requireView()
            fun pictures() = core()!!.viewModel.chatUIState.value?.chatEntityList.orEmpty().filterIsInstance<ImageCreateItem>()
            // The push is sent half a second after the conversation's cold start; the card shows after its loading.
            waitFor(30_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); pictures().size == 1 && shown(view, R.id.als).isNotEmpty() }
            // Its picture, made for the request at the server's full address, shows.
            val first = pictures().single().content!!.images[0].url
            waitFor(30_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); shownPictures(view).any { it.contains(first) } }
            assertTrue(first.startsWith("http://") && shownPictures(view).any { it.contains(first) })
            // Past its loading, the card shows its picture and its own buttons, with no loading progress left.
            assertEquals(1, shown(view, R.id.als).size)
            assertShowsItsWord(shown(view, R.id.als).single() as TextView)
            assertTrue(shown(view, R.id.aem).isEmpty())

            DebounceClickState.resetRunnable.run()
            shown(view, R.id.als).single().performClick()
            val kept = { server.store().table("im_conversations").getAsJsonArray("500").map { it.asJsonObject } }
            fun asked() = kept().filter { it.getAsJsonObject("ext")?.get("a:message_from")?.asString == "re_generate" }
            waitFor(30_000) { asked().isNotEmpty() && pictures().size == 2 }
            val again = asked().single()
            val card = JsonParser.parseString(again.get("content").asString).asJsonObject
            assertEquals("A red fox", JsonParser.parseString(card.get("content").asString).asJsonObject.get("text").asString)
            // It names the card whose option was tapped and keeps the card's picture request.
            assertEquals(pictures().first().baseCardMsg.message!!.msgId, card.getAsJsonObject("attachment").getAsJsonObject("opt_res").get("opt_message_id").asLong)
            assertEquals("A red fox", JsonParser.parseString(again.getAsJsonObject("ext").get("a:txt_2_img_query").asString).asJsonObject.get("origin_show_query").asString)
            // The new card answers the regenerate, with a picture of its own.
            assertEquals(kept()[kept().indexOf(again) + 1].get("msg_id").asLong, pictures().last().baseCardMsg.message!!.msgId)
            assertNotEquals(pictures().first().content!!.images[0].uri, pictures().last().content!!.images[0].uri)
            val regenerated = pictures().last().content!!.images[0].url
            waitFor(30_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); shownPictures(view).any { it.contains(regenerated) } }
            assertTrue(shownPictures(view).any { it.contains(regenerated) })
        } finally {
            server.stop()
        }
    }
}
