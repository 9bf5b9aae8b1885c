/*
 * Seeds the server with kept question 501 and a tag panel config for subject 2, starts splash and
 * home with consent granted, and opens the label panel once the config has loaded. clickText lays
 * the view tree out at 1080 by 1920, walks it depth first for the first TextView whose text
 * matches exactly, and climbs to the nearest ancestor with a click listener before tapping it. tap
 * clears the click debounce and drains the main looper, so each check sees the click's posted work
 * done. Results are read back from the server's tables: the new tag's name, and the question's
 * tags, grade and term.
 */
package com.bytedance.edu.tutor.wrongquestion

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.edu.tutor.HomeActivity
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.JsonParser
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelScene
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** On a kept wrong question, the label panel creates the user's own tag and submits it with the grade and term. */
@RunWith(RobolectricTestRunner::class)
class WrongQuestionLabelFragmentTest {
    /**
     * Started before and stopped after each test, so rows a test seeds are added to a running
     * server.
     */
    private val server = HippoServer()

    @Before
    fun start() {
        server.start()
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun clickText(root: View, text: String) {
        // Laid out again before every search, so views that create their children during layout
        // have the rows shown by the previous tap in the tree.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text -> view
            // Children are searched in index order and the first match wins, so a text shown twice
            // resolves to the earlier view.
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        var view = find(root) ?: error("no view shows $text")
        // The matched text is often a label inside a clickable row; if no ancestor has a listener,
        // the climb reaches the root and the cast of its parent fails.
        while (!view.hasOnClickListeners()) view = view.parent as View
        tap(view)
    }

    /** A person's taps are apart by more than the app's click debounce. */
    private fun tap(view: View) {
        DebounceClickState.resetRunnable.run()
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the label panel on kept question 501 from the home screen, as the wrong book's pages do. */
    private fun openPanel(): WrongQuestionLabelFragment {
        // The panel config below is keyed by subject 2, the same subject this question row
        // carries.
        server.store().table("wrong_questions").add("501", JsonParser.parseString("""{"search_id":501,"subject":2}"""))
        server.store().table("wrong_book_tag_panels").add("2", JsonParser.parseString("""{"default_grade":7,"default_term":1,"panel_elements":[
            {"title":"Grade","option_type":2,"options":[{"name":"Grade 7","grade":7}]},
            {"title":"Term","option_type":3,"options":[{"name":"First term","term":1}]}]}"""))
        val app = RuntimeEnvironment.getApplication()
        // Registered before any activity is built, so the lifecycle events of the splash and home
        // below reach it.
        app.registerActivityLifecycleCallbacks(AppContextHolder.ActivityListenerRegistry)
        PrivacyPrefs.setPrivacyGranted(true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        // With consent granted the splash starts home; that intent is used to build it.
        Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup()

        // As the wrong book's pages do, the panel opens once the label config has loaded.
        var loaded = false
        // The defaults read on the next line come from this load, so the seeded 7 and 1 become the
        // panel's grade and term, which the submit test later finds on the question.
        WrongQuestionLabelManager.requestLabelConfig(WrongQuestionTagPanelScene.WrongQuestionEditTags, { loaded = true }, {})
        waitFor { loaded }
        val panel = WrongQuestionLabelFragment.show(listOf(501L), WrongQuestionLabelPanelEnterType.WRONG_QUESTION_DETAIL.value,
            Subject.Math.value, WrongQuestionLabelManager.defaultGrade?.value, WrongQuestionLabelManager.defaultTerm?.value)!!
        shadowOf(Looper.getMainLooper()).idle()
        return panel
    }

    @Test
    fun aNewTagLabelsTheQuestion() {
        val panel = openPanel()
        val binding = panel.binding!!

        clickText(binding.root, "自定义")
        assertEquals(View.VISIBLE, binding.inputContainer.visibility)
        binding.inputEditText.setText("Sloppy")
        tap(binding.inputSendIv)
        // Creating the tag is a server round trip, so its id is waited for; single() then asserts
        // exactly one tag was made.
        waitFor { panel.userTagIds.isNotEmpty() }
        val tagId = panel.userTagIds.single()
        assertEquals("Sloppy", server.store().table("turing_tags").getAsJsonObject(tagId.toString()).get("name").asString)

        assertTrue(binding.submit.isEnabled)
        tap(binding.submit)
        // The panel removes itself only after the submit has gone through, so its removal is the
        // signal that the server row is updated.
        waitFor { !panel.isAdded }
        assertFalse(panel.isAdded)
        val question = server.store().table("wrong_questions").getAsJsonObject("501")
        assertEquals(listOf(tagId), question.getAsJsonArray("user_turing_tags").map { it.asLong })
        assertEquals(7, question.get("grade").asInt)
        assertEquals(1, question.get("term").asInt)
    }

    @Test
    fun theCustomTagFieldStartsEmptyAfterEditingATag() {
        // An existing tag 77 is seeded so the manage mode has a row showing its name to edit.
        server.store().table("turing_tags").add("77", JsonParser.parseString("""{"turing_tag_id":77,"name":"Sloppy"}"""))
        val binding = openPanel().binding!!

        clickText(binding.root, "管理")
        clickText(binding.root, "Sloppy")
        assertEquals("Sloppy", binding.inputEditText.text.toString())
        // The edit field held the tag's name when closed; the custom entry opened next must not
        // carry that text over.
        tap(binding.inputCloseIv)
        clickText(binding.root, "完成")

        clickText(binding.root, "自定义")
        assertEquals(View.VISIBLE, binding.inputContainer.visibility)
        assertEquals("", binding.inputEditText.text.toString())
    }
}
