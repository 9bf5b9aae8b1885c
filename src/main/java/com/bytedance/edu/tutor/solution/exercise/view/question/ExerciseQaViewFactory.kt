/*
 * Chooses a question view from the runtime type of question. A SingleChoiceExercise gets
 * ExerciseQaSubQuestionView and a FillInBlankItem gets ExerciseQaComprehensionView, each bound to
 * the view model and item before it is returned. Any other value, null included, gets an empty,
 * unbound QuestionFrameLayout.
 */
package com.bytedance.edu.tutor.solution.exercise.view.question

import android.content.Context
import com.bytedance.edu.tutor.solution.exercise.ExerciseViewModel
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseItem
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseItemModel
import com.bytedance.edu.tutor.solution.exercise.model.FillInBlankItem
import com.bytedance.edu.tutor.solution.exercise.model.SingleChoiceExercise

internal object ExerciseQaViewFactory {
    fun createView(context: Context, vm: ExerciseViewModel, item: ExerciseItemModel, question: ExerciseItem?): QuestionFrameLayout {
        return if (question is SingleChoiceExercise) {
            ExerciseQaSubQuestionView(context).apply {
                bind(vm, item, question)
            }
        } else if (question is FillInBlankItem) {
            ExerciseQaComprehensionView(context).apply {
                bind(vm, item, question)
            }
        } else {
            // Empty fallback so callers always receive a view.
            QuestionFrameLayout(context)
        }
    }
}
