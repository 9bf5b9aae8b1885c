/*
 * Seeds two custom books, starts splash and home with consent granted, and runs the save flow in
 * the home's lifecycle scope as the typed-question editor does. The flow suspends until the dialog
 * submits, so the test polls for the dialog fragment, picks a book by its shown name and saves.
 * Both the returned result and the server's wrong_questions table are checked: the question lands
 * in book 72 with its typed body, and that book's question count reads 1.
 */
package com.bytedance.edu.tutor.wrongquestion.savebook

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.HomeActivity
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor.model.WrongBookTextContentSubmitPayload
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.google.gson.JsonParser
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** A typed wrong question is saved into the book the user picks in the save dialog. */
@RunWith(RobolectricTestRunner::class)
class SaveToWrongBookDialogFragmentTest {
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
        // Height is AT_MOST 1920 and the layout uses the measured height, so the dialog is laid
        // out at its own wrapped height rather than stretched to 1920.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        root.layout(0, 0, 1080, root.measuredHeight)
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        var view = find(root) ?: error("no view shows $text")
        while (!view.hasOnClickListeners()) view = view.parent as View
        // Reset before every click, so the back-to-back clicks on the book and on Save both
        // register.
        DebounceClickState.resetRunnable.run()
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aTypedQuestionIsSavedInThePickedBook() {
        // Two books of the same type; picking the second shows that the user's choice, not the
        // first listed, decides where the question goes.
        server.store().table("customize_books").add("71", JsonParser.parseString("""{"customized_book_id":71,"name":"Fractions","book_type":2}"""))
        server.store().table("customize_books").add("72", JsonParser.parseString("""{"customized_book_id":72,"name":"Geometry","book_type":2}"""))
        val app = RuntimeEnvironment.getApplication()
        app.registerActivityLifecycleCallbacks(AppContextHolder.ActivityListenerRegistry)
        PrivacyPrefs.setPrivacyGranted(true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()

        // As the typed-question editor does once the user goes on.
        var result: SaveToWrongBookSubmitResult? = null
        // Launched rather than awaited, because the call suspends until the dialog submits and the
        // test must keep driving the dialog meanwhile; result is set from the coroutine once it
        // returns.
        home.lifecycleScope.launch {
            result = SaveToWrongBookHelper.showAndAwaitSubmitResult(home, WrongBookTextContentSubmitPayload("Angles", "What is 90 - 35?", emptyList(), subject = 2),
                null, SaveToWrongBookEnterFrom.RECORD_ENTRY_DIALOG)
        }
        var dialog: SaveToWrongBookDialogFragment? = null
        // The fragment is added after the launch runs; the wait holds until it is found and its
        // view exists, since clickText needs that view.
        waitFor { dialog = home.supportFragmentManager.fragments.filterIsInstance<SaveToWrongBookDialogFragment>().firstOrNull(); dialog?.view != null }
        val root = dialog!!.requireView()

        clickText(root, "Geometry")
        clickText(root, "Save")
        waitFor { result != null }

        assertTrue(result!!.success)
        assertEquals(72L, result!!.customizeBook?.customizedBookId)
        assertEquals(1, result!!.customizeBook?.questionNum)
        // single() asserts exactly one question was saved, and it is the one checked for body and
        // book.
        val kept = server.store().table("wrong_questions").asMap().values.single().asJsonObject
        assertEquals("What is 90 - 35?", kept.get("body").asString)
        assertEquals(72L, kept.get("book_id").asLong)
    }
}
