/*
 * Runs the exercise page end to end against a local server. Each test stores a two-question
 * exercise, opens it through the scheme route, and drives its pages by tapping views found in the
 * resumed question fragment. Every tap goes through tap, which clears the shared click debounce
 * and drains the main looper. waitFor polls until asynchronous loads and view model state catch
 * up. Results are checked both in the view model and in the tables the server keeps, such as the
 * submitted answered and correct counts.
 */
package com.bytedance.edu.tutor.solution.exercise

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.render.RichTextView
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseCorrectResult
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseState
import com.bytedance.edu.tutor.solution.exercise.model.SingleChoiceExercise
import com.bytedance.edu.tutor.solution.exercise.summary.ExerciseSummaryActivity
import com.bytedance.edu.tutor.solution.exercise.view.ExerciseItemFragment
import com.bytedance.edu.tutor.solution.exercise.view.question.ExerciseQaSubSingleOptionView
import com.bytedance.edu.tutor.solution.exercise.widget.ExerciseExitDialog
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.google.gson.JsonParser
import com.edu.tutor.guix.button.assertShowsItsWord
import com.edu.tutor.guix.placeholder.LoadResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.server.HippoServer

/** The exercise route pages through the server's exercise, marks each answer checked on its page and submits them. */
@RunWith(RobolectricTestRunner::class)
class ExerciseActivityTest {
    /**
     * JUnit builds a new instance of the class for each test method, so each test gets its own
     * server, started in start and stopped in stop.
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

    private fun tap(view: View) {
        // Clears the app-wide click debounce first. Otherwise a tap that comes soon after an
        // earlier one could be ignored.
        DebounceClickState.resetRunnable.run()
        view.performClick()
        // Runs the main-thread work the click queued, so its effects are visible before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Keeps a two-question exercise on the server, the first with the given record key, and opens it on its route. */
    private fun open(exerciseId: Int, recordKey: String = "null"): ExerciseActivity {
        // Option B is the one marked correct, so on both questions index 1 is the right choice and
        // index 0 the wrong one.
        val options = """[{"key":"A","content":"1","is_correct":false},{"key":"B","content":"2","is_correct":true}]"""
        // Only the first item carries similar_question_record_key. With the default argument, the
        // JSON holds the literal null there.
        server.store().table("exercises").add("$exerciseId", JsonParser.parseString("""{"exercise_items":[
            {"exercise_item_id":1,"item_source_id":"11","exercise_item_type":1,"stem":"1+1","options":$options,"result_status":0,"answer_type":3,"similar_question_record_key":$recordKey},
            {"exercise_item_id":2,"item_source_id":"12","exercise_item_type":1,"stem":"4/2","options":$options,"result_status":0,"answer_type":3}]}"""))
        PrivacyPrefs.setPrivacyGranted(true)
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://ai_exercise?exercise_id=$exerciseId&status=1"))).setup().get()
        // The exercise activity is built from the intent the scheme activity started, so
        // exercise_id and status arrive as they would from a link.
        return Robolectric.buildActivity(ExerciseActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
    }

    /**
     * Only resumed fragments whose arg_index matches are taken. A page that is not shown yet gives
     * null, which lets callers wait for it instead of reading a page that is off screen.
     */
    private fun page(activity: ExerciseActivity, index: Int): View? = activity.supportFragmentManager.fragments.filterIsInstance<ExerciseItemFragment>()
        .firstOrNull { it.isResumed && it.requireArguments().getInt("arg_index") == index }?.view

    private fun options(activity: ExerciseActivity, index: Int): List<ExerciseQaSubSingleOptionView> {
        // Searches the view tree depth-first and collects option views in layout order. It does
        // not look inside an option view it has already matched.
        fun find(view: View): List<ExerciseQaSubSingleOptionView> = (view as? ExerciseQaSubSingleOptionView)?.let { listOf(it) }
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { find(group.getChildAt(it)) } } ?: emptyList()
        // Gives an empty list while the page is missing, so waitFor can poll on the size until
        // both options exist.
        return page(activity, index)?.let(::find) ?: emptyList()
    }

    @Test
    fun answersAreMarkedAndTheSubmittedExerciseOpensItsSummary() {
        val activity = open(91)
        val viewModel = activity.viewModel
        // The items list is read only once loading has finished. Before that it may not hold both
        // questions.
        waitFor { viewModel.loadResult.value == LoadResult.FINISH_LOAD }
        assertEquals(listOf(ExerciseState.ANSWERING, ExerciseState.ANSWERING), viewModel.items.map { it.state })

        // On each page the user taps an option, then Check; the second page is reached with the
        // first page's Continue button.
        fun page(index: Int) = this.page(activity, index)
        fun options(index: Int) = this.options(activity, index)
        waitFor { options(0).size == 2 }
        // Index 1 is option B, the correct one, so the first question ends CORRECT.
        tap(options(0)[1])
        listOf(R.id.skipButton, R.id.checkButton).forEach { assertShowsItsWord(page(0)!!.findViewById(it)) }
        tap(page(0)!!.findViewById(R.id.checkButton))
        // Checking is asynchronous, so the state is polled rather than read right after the tap.
        waitFor { viewModel.items[0].state == ExerciseState.CORRECTED }
        // The wrong book button names what a tap does: add the question, then, once it is in the book, remove it.
        val book = page(0)!!.findViewById<TextView>(R.id.wrongBookButton)
        assertEquals("Add to book", book.text.toString())
        listOf(book, page(0)!!.findViewById<TextView>(R.id.nextButton)).forEach(::assertShowsItsWord)
        tap(book)
        // Waits for both the item's flag and the button text. The label changes only after the add
        // has gone through.
        waitFor { viewModel.items[0].inWrongBook && book.text.toString() == "Remove from book" }
        assertEquals("Remove from book", book.text.toString())
        // This is the first page's Continue button. It leads to page 1, whose options are awaited
        // next.
        tap(page(0)!!.findViewById(R.id.nextButton))
        waitFor { options(1).size == 2 }
        // Index 0 is option A, a wrong choice, so the second question ends WRONG.
        tap(options(1)[0])
        tap(page(1)!!.findViewById(R.id.checkButton))
        waitFor { viewModel.items[1].state == ExerciseState.CORRECTED }
        assertEquals(listOf(ExerciseCorrectResult.CORRECT, ExerciseCorrectResult.WRONG), viewModel.items.map { it.correctResult })
        // correctIndex 1 matches option B, the only option with is_correct true.
        assertEquals(1, (viewModel.items[1].item as SingleChoiceExercise).correctIndex)
        // The wrong choice is marked on its page, the right one is not.
        assertEquals(View.VISIBLE, options(1)[0].findViewById<View>(R.id.wrong_icon).visibility)
        assertEquals(View.GONE, options(1)[1].findViewById<View>(R.id.wrong_icon).visibility)

        // Next on the last page ends the exercise. With no question skipped, the activity finishes
        // and submits straight away.
        tap(page(1)!!.findViewById(R.id.nextButton))
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals(ExerciseSummaryActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
        val result = server.store().table("exercise_results").getAsJsonObject("91").getAsJsonObject("exercise_info")
        // Two questions were answered and one was right (question one), which gives 2 and 1 in the
        // kept submission.
        assertEquals(2, result.get("answered_num").asInt)
        assertEquals(1, result.get("correct_num").asInt)
    }

    @Test
    fun finishingWithASkippedQuestionAsksToGoBackOrSeeTheResults() {
        val activity = open(93)
        val viewModel = activity.viewModel
        waitFor { options(activity, 0).size == 2 }
        // The first question is skipped, the second answered and checked, then the exercise is finished.
        tap(page(activity, 0)!!.findViewById(R.id.skipButton))
        waitFor { options(activity, 1).size == 2 }
        tap(options(activity, 1)[1])
        tap(page(activity, 1)!!.findViewById(R.id.checkButton))
        waitFor { viewModel.items[1].state == ExerciseState.CORRECTED }
        tap(page(activity, 1)!!.findViewById(R.id.nextButton))

        // The prompt names the unanswered question: going on answering returns to it.
        var prompt = ShadowDialog.getLatestDialog() as ExerciseExitDialog
        assertTrue(prompt.isShowing)
        // The primary button takes the user back to the unanswered question, at index 0, and the
        // activity stays open.
        tap(prompt.findViewById(R.id.primaryBtn))
        waitFor { viewModel.currentIndex == 0 && page(activity, 0) != null }
        assertEquals(0, viewModel.currentIndex)
        assertTrue(!activity.isFinishing)

        // Finishing again, the results are chosen: the exercise is submitted with one answer and its summary opens.
        tap(page(activity, 0)!!.findViewById(R.id.skipButton))
        waitFor { page(activity, 1) != null }
        tap(page(activity, 1)!!.findViewById(R.id.nextButton))
        prompt = ShadowDialog.getLatestDialog() as ExerciseExitDialog
        // The cancel button here chooses the results. Only the second question was checked, and it
        // was right, so the submission holds 1 answered and 1 correct.
        tap(prompt.findViewById(R.id.cancelBtn))
        waitFor { activity.isFinishing }
        assertEquals(ExerciseSummaryActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
        val result = server.store().table("exercise_results").getAsJsonObject("93").getAsJsonObject("exercise_info")
        assertEquals(1, result.get("answered_num").asInt)
        assertEquals(1, result.get("correct_num").asInt)
    }

    @Test
    fun aCheckedQuestionsStreamedExplanationStaysShownOnceTheStreamEnds() {
        // The app asks for a question's explanation with piece 0, so the server keeps it there.
        server.store().table("search_pieces").add("0", JsonParser.parseString(
            """{"content":{"stem_content":{},"answer_content":{"answer":"2"},"analysis_content":{"analysis":"One and one make two."}}}"""))
        // The record key names piece_id 0, which matches the explanation stored under key "0" in
        // search_pieces.
        val activity = open(94, """{"piece_id":0,"detection_id":0,"result_id":71,"question_source_type":1}""")
        waitFor { options(activity, 0).size == 2 }
        tap(options(activity, 0)[1])
        tap(page(activity, 0)!!.findViewById(R.id.checkButton))
        waitFor { activity.viewModel.items[0].state == ExerciseState.CORRECTED }

        // The user opens the explanation: the streamed answer shows, and no load error replaces it when the stream ends.
        tap(page(activity, 0)!!.findViewById(R.id.tv_brief))
        val explain = page(activity, 0)!!.findViewById<View>(R.id.v4)
        val detail = explain.findViewById<View>(R.id.fl_detail)
        waitFor { detail.isShown && explain.findViewById<RichTextView>(R.id.tv_answer).getTextView()?.text.toString() == "2" }
        // A gone empty_view means no load error took the explanation's place after the stream
        // ended.
        assertEquals(View.GONE, explain.findViewById<View>(R.id.empty_view).visibility)
        assertTrue(detail.isShown)
        assertEquals("2", explain.findViewById<RichTextView>(R.id.tv_answer).getTextView()?.text.toString())
    }
}
