/*
 * Checks the exercise summary page against a local server. submit stores an exercise's
 * per-question results through the app's own submit API. openSummary routes to the summary page
 * and waits for its view model to leave the loading state. The tests then read the counts, the
 * correct rate, each item's mark and the error view from the activity's binding and view model.
 */
package com.bytedance.edu.tutor.solution.exercise.summary

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.solution.exercise.summary.model.ExerciseSummaryItem
import com.bytedance.edu.tutor.solution.exercise.summary.model.ViewModelStatus
import hippo.ai_tutor.api.exercise.kotlin.SubmitExerciseRequest
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.consts.exercise_consts.kotlin.AnswerType
import hippo.consts.exercise_consts.kotlin.ExerciseItemResultStatus
import hippo.consts.exercise_consts.kotlin.ExerciseItemType
import hippo.model.model_exercise.kotlin.ExerciseItemInfo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** The summary route shows the results that the server kept for the submitted exercise. */
@RunWith(RobolectricTestRunner::class)
class ExerciseSummaryActivityTest {
    private val server = HippoServer()

    @Before
    fun start() {
        server.start()
    }

    @After
    fun stop() {
        server.stop()
    }

    /**
     * Question ids start at 1 and follow the order of the statuses. runBlocking waits for the
     * submit to finish, so the server holds the results before the page opens.
     */
    private fun submit(exerciseId: Long, vararg statuses: ExerciseItemResultStatus) = runBlocking {
        BrisaBexApiService.submitExerciseSync(SubmitExerciseRequest(exerciseId, statuses.mapIndexed { index, status ->
            ExerciseItemInfo(index + 1L, "q$index", ExerciseItemType.SingleChoice, "stem $index", emptyList(), status, AnswerType.Text)
        }))
    }

    private fun openSummary(exerciseId: Long): ExerciseSummaryActivity {
        PrivacyPrefs.setPrivacyGranted(true)
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://ai_exercise_summary?exercise_id=$exerciseId"))).setup().get()
        val activity = Robolectric.buildActivity(ExerciseSummaryActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
        // Polls for up to ten seconds, idling the main looper every 50 ms so posted state updates
        // land. A null status counts as still loading. It returns even when the deadline passes
        // and leaves the status check to the test.
        val deadline = System.currentTimeMillis() + 10_000
        while (activity.viewModel.state.value?.status.let { it == null || it == ViewModelStatus.LOADING } && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity
    }

    @Test
    fun aSubmittedExerciseShowsItsCorrectRateAndEachQuestionsMark() {
        // Four questions: three answered (two right, one wrong) and one skipped. Two of three
        // answered is 66.7 percent, shown as 67%, so the rate is taken over answered questions,
        // not all four.
        submit(77L, ExerciseItemResultStatus.Correct, ExerciseItemResultStatus.Wrong, ExerciseItemResultStatus.Correct, ExerciseItemResultStatus.Skipped)
        val activity = openSummary(77L)
        assertEquals(ViewModelStatus.NORMAL, activity.viewModel.state.value?.status)
        assertEquals("3", activity.binding.answeredCount.text.toString())
        assertEquals("67%", activity.binding.correctRate.text.toString())
        assertEquals(View.VISIBLE, activity.binding.correctRate.visibility)
        assertEquals(
            listOf(ExerciseSummaryItem.Status.CORRECT, ExerciseSummaryItem.Status.WRONG, ExerciseSummaryItem.Status.CORRECT, ExerciseSummaryItem.Status.SKIPPED),
            activity.viewModel.items.value!!.map { it.status })
        // The list has one row per question, the skipped one included.
        assertEquals(4, activity.binding.exerciseList.adapter!!.itemCount)
    }

    @Test
    fun fewerThanHalfAnsweredHidesTheCountsAndRate() {
        // Only one of three questions is answered, fewer than half, so both the answered count and
        // the rate are hidden.
        submit(78L, ExerciseItemResultStatus.Correct, ExerciseItemResultStatus.Skipped, ExerciseItemResultStatus.Skipped)
        val activity = openSummary(78L)
        assertEquals(ViewModelStatus.NORMAL, activity.viewModel.state.value?.status)
        assertEquals(View.GONE, activity.binding.answeredCount.visibility)
        assertEquals(View.GONE, activity.binding.correctRate.visibility)
    }

    @Test
    fun anExerciseTheServerDoesNotKnowShowsTheErrorView() {
        // Exercise 79 was never submitted, so the server has no results for it and the page ends
        // in ERROR.
        val activity = openSummary(79L)
        assertEquals(ViewModelStatus.ERROR, activity.viewModel.state.value?.status)
        assertEquals(View.VISIBLE, activity.binding.errorView.visibility)
        assertEquals(View.GONE, activity.binding.realContent.visibility)
        // Clears the debounce window left by earlier clicks so the back icon's click is handled.
        DebounceClickState.resetRunnable.run()
        activity.binding.errorView.backIcon.performClick()
        assertTrue(activity.isFinishing)
    }
}
