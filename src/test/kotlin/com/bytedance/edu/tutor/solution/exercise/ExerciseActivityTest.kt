package com.bytedance.edu.tutor.solution.exercise

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.solution.exercise.a.CheckAction
import com.bytedance.edu.tutor.solution.exercise.a.ExerciseEventOther
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseCorrectResult
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseState
import com.bytedance.edu.tutor.solution.exercise.model.SingleChoiceExercise
import com.bytedance.edu.tutor.solution.exercise.summary.ExerciseSummaryActivity
import com.bytedance.edu.tutor.waitFor
import com.google.gson.JsonParser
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
import standin.server.HippoServer

/** The exercise route loads the server's exercise, marks each checked answer and submits them. */
@RunWith(RobolectricTestRunner::class)
class ExerciseActivityTest {
    private val server = HippoServer()

    @Before
    fun start() {
        server.start()
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun answersAreMarkedAndTheSubmittedExerciseOpensItsSummary() {
        val options = """[{"key":"A","content":"1","is_correct":false},{"key":"B","content":"2","is_correct":true}]"""
        server.store().table("exercises").add("91", JsonParser.parseString("""{"exercise_items":[
            {"exercise_item_id":1,"item_source_id":"11","exercise_item_type":1,"stem":"1+1","options":$options,"result_status":0,"answer_type":3},
            {"exercise_item_id":2,"item_source_id":"12","exercise_item_type":1,"stem":"4/2","options":$options,"result_status":0,"answer_type":3}]}"""))
        PrivacyPrefs.setPrivacyGranted(true)
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://ai_exercise?exercise_id=91&status=1"))).setup().get()
        val activity = Robolectric.buildActivity(ExerciseActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
        val viewModel = activity.viewModel
        waitFor { viewModel.loadResult.value == LoadResult.FINISH_LOAD }
        assertEquals(listOf(ExerciseState.ANSWERING, ExerciseState.ANSWERING), viewModel.items.map { it.state })

        (viewModel.items[0].item as SingleChoiceExercise).selectedIndex = 1
        (viewModel.items[1].item as SingleChoiceExercise).selectedIndex = 0
        viewModel.handleEvent(CheckAction(0))
        viewModel.handleEvent(CheckAction(1))
        waitFor { viewModel.items.all { it.state == ExerciseState.CORRECTED } }
        assertEquals(listOf(ExerciseCorrectResult.CORRECT, ExerciseCorrectResult.WRONG), viewModel.items.map { it.correctResult })
        assertEquals(1, (viewModel.items[1].item as SingleChoiceExercise).correctIndex)

        viewModel.handleEvent(ExerciseEventOther())
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals(ExerciseSummaryActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
        val result = server.store().table("exercise_results").getAsJsonObject("91").getAsJsonObject("exercise_info")
        assertEquals(2, result.get("answered_num").asInt)
        assertEquals(1, result.get("correct_num").asInt)
    }
}
