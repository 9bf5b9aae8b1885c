/*
 * Builds the study tab fragment from StudyTabConfig inside a plain activity and checks what it
 * shows and what its taps open. Before that, the test seeds the server's learn_tab_cards and
 * activity_banners tables. Rows appear only after the async load and a layout pass, so the root is
 * laid out by hand inside waitFor loops. Each tap is judged by the last activity started on the
 * application, and the server stops in finally.
 */
package com.jalmeria.study

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.waitFor
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import com.bytedance.edu.tutor.study.oral.activity.OralSelectActivity
import com.bytedance.edu.tutor.tools.DebounceClickState
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.Duration
import standin.server.HippoServer

/** The study tab, made as the home makes it, loads the cards and banners the server keeps and shows them; a tapped card or banner opens what it names. */
@RunWith(RobolectricTestRunner::class)
class StudyFragmentTest {

    /**
     * Collects the text of every TextView under a view, depth first in child order. Views that are
     * neither groups nor text views add nothing.
     */
    private fun texts(view: View): List<CharSequence> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text)

    @Test
    fun studyTabShowsTheCardsTheServerAnswers() {
        val server = HippoServer()
        server.start()
        try {
            // Both group 3 cards link to the oral practice settings page, with their URL-encoded
            // name as from. The group 1 card added below has no link.
            val cards = JsonArray()
            listOf("Word drills", "Essay help").forEach { name ->
                cards.add(JsonObject().apply {
                    addProperty("card_type_str", name); addProperty("card_group", 3)
                    addProperty("schema_url", "sslocal://oral_practice/select_settings?from=${android.net.Uri.encode(name)}")
                })
            }
            cards.add(JsonObject().apply { addProperty("card_type_str", "Word book"); addProperty("card_group", 1) })
            server.store().table("learn_tab_cards").add("0", cards)
            server.store().table("activity_banners").add("1", JsonArray().apply {
                add(JsonObject().apply { addProperty("schema", "sslocal://oral_practice/select_settings?grade=2&from=Banner") })
            })
            PrivacyPrefs.setPrivacyGranted(true)
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            val fragment = StudyTabConfig().fragment as StudyFragment
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

            // Waits until the async load puts an icons row of either kind into the adapter.
            waitFor { fragment.adapter.items.any { it is TopMainIconsData || it is NewTopMainIconsData } }
            val root = fragment.requireView()
            // Measures and lays out the root at exactly 1080 x 4000 px so the list creates and
            // binds its rows. It is rerun inside each waitFor until the wanted view appears.
            fun layOut() {
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
                root.layout(0, 0, 1080, 4000)
            }
            // A card of another group sits in the box grid, whose rows hold the icon frame that their binding looks up by number.
            waitFor { layOut(); root.findViewById<View>(2131428650) != null }
            assertNotNull(root.findViewById<View>(2131428650))
            val shown = texts(fragment.requireView()).map { it.toString() }
            assertTrue(shown.toString(), shown.containsAll(listOf("Word drills", "Essay help")))

            // A tapped card opens the page its link names.
            fun find(view: View): View? = if ((view as? TextView)?.text?.toString() == "Essay help") view
                else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
            var card = find(root)!!
            // The matched text view may have no listener of its own. So the walk climbs the
            // parents to the nearest view that has one, which is the view that takes the tap.
            while (!card.hasOnClickListeners()) card = card.parent as View
            DebounceClickState.resetRunnable.run()
            card.performClick()
            val app = RuntimeEnvironment.getApplication()
            // Drains the application's started activities and keeps the last, the one the tap
            // started; if none was started, last() throws.
            val opened = generateSequence { shadowOf(app).nextStartedActivity }.last()
            assertEquals(OralSelectActivity::class.java.name, opened.component?.className)
            // The space in Essay help, encoded in the link, comes back decoded in the from extra.
            assertEquals("Essay help", opened.getStringExtra("from"))

            // A tapped banner opens its link, with the banner's number added as a parameter of its own.
            waitFor { fragment.adapter.items.any { it is StudyBannersRow } }
            waitFor { layOut(); root.findViewById<View>(R.id.fq) != null }
            val banner = root.findViewById<View>(R.id.fq)
            val now = SystemClock.uptimeMillis()
            // A press and a release at (5, 5), 20 ms apart, tap the view through touch dispatch
            // rather than performClick.
            banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
            banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 5f, 5f, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            val fromBanner = generateSequence { shadowOf(app).nextStartedActivity }.last()
            assertEquals(OralSelectActivity::class.java.name, fromBanner.component?.className)
            // grade and from come from the banner's link, while banner_id is the parameter added
            // to it.
            assertEquals(listOf("2", "Banner", "1"), listOf("grade", "from", "banner_id").map { fromBanner.getStringExtra(it) })
        } finally {
            server.stop()
        }
    }
}
