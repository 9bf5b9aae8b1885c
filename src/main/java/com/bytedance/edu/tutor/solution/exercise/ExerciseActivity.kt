package com.bytedance.edu.tutor.solution.exercise

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.roma.ExerciseActivitySchemaModel
import com.bytedance.edu.tutor.roma.ExerciseSummaryActivitySchemaModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.solution.exercise.a.ExerciseEventChangeIndex
import com.bytedance.edu.tutor.solution.exercise.util.ExerciseEventFrom
import com.bytedance.edu.tutor.solution.exercise.view.ExerciseDetailView
import com.bytedance.edu.tutor.solution.exercise.widget.ExerciseExitDialog
import hippo.consts.exercise_consts.kotlin.ExerciseStatus

/**
 * The exercise page (route `//ai_exercise`): [ExerciseViewModel] loads the exercise named by the
 * schema, [ExerciseDetailView] pages through its items, which are answered and checked through the
 * view model's events, and a finished exercise opens its summary (after a prompt when a question is unanswered).
 */
class ExerciseActivity : BaseActivity() {

    val viewModel: ExerciseViewModel by lazy { ViewModelProvider(this)[ExerciseViewModel::class.java] }

    private val schemaModel: ExerciseActivitySchemaModel? by lazy {
        intent?.extras?.getParcelable("param_schema_model") as? ExerciseActivitySchemaModel
    }

    override fun getLayoutId(): Int = R.layout.activity_exercise

    override fun onPageCreated(savedInstanceState: Bundle?) {
        super.onPageCreated(savedInstanceState)
        val model = schemaModel
        if (model == null || model.exerciseId == 0L) {
            finish()
            return
        }
        findViewById<ExerciseDetailView>(R.id.exercise_detail_view).bindViewModel(viewModel, this)
        viewModel.completed.observe(this) { completed ->
            if (completed == true) {
                SchemeRouter.openRoma(ExerciseSummaryActivitySchemaModel(exerciseId = model.exerciseId, enterFrom = model.enterFrom), this)
                finish()
            }
        }
        // Finishing with a question unanswered asks first: back to that question, or on to the results.
        viewModel.viewState.observe(this) { state ->
            if (state is ExerciseState2.UnansweredConfirm) {
                ExerciseExitDialog(this).showUnfinishedPrompt(
                    { viewModel.handleEvent(ExerciseEventChangeIndex(state.firstUnansweredIndex, ExerciseEventFrom.MAIN)) },
                    { viewModel.retrySubmit() })
            }
        }
        viewModel.init(model.exerciseId, ExerciseStatus.findByValue(model.status) ?: ExerciseStatus.Unknown, model.exerciseItemId)
    }
}
