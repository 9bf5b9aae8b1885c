package com.bytedance.edu.tutor.solution.exercise.summary

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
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

    private fun item(id: Long, status: ExerciseItemResultStatus) =
        ExerciseItemInfo(id, "q$id", ExerciseItemType.SingleChoice, "stem $id", emptyList(), status, AnswerType.values()[0])

    @Test
    fun aSubmittedExerciseShowsItsCorrectRateAndEachQuestionsMark() {
        runBlocking {
            BrisaBexApiService.submitExerciseSync(SubmitExerciseRequest(77L, listOf(
                item(1, ExerciseItemResultStatus.Correct),
                item(2, ExerciseItemResultStatus.Wrong),
                item(3, ExerciseItemResultStatus.Correct),
                item(4, ExerciseItemResultStatus.Skipped),
            )))
        }
        PrivacyPrefs.setPrivacyGranted(true)
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://ai_exercise_summary?exercise_id=77"))).setup().get()
        val activity = Robolectric.buildActivity(ExerciseSummaryActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        while (activity.viewModel.state.value?.status != ViewModelStatus.NORMAL && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(ViewModelStatus.NORMAL, activity.viewModel.state.value?.status)
        assertEquals("3", activity.binding.answeredCount.text.toString())
        assertEquals("67%", activity.binding.correctRate.text.toString())
        assertEquals(View.VISIBLE, activity.binding.correctRate.visibility)
        assertEquals(
            listOf(ExerciseSummaryItem.Status.CORRECT, ExerciseSummaryItem.Status.WRONG, ExerciseSummaryItem.Status.CORRECT, ExerciseSummaryItem.Status.SKIPPED),
            activity.viewModel.items.value!!.map { it.status })
        assertEquals(4, activity.binding.exerciseList.adapter!!.itemCount)
    }
}
