/*
 * Wraps an ExerciseItemInfo for a single-choice question and keeps the selected and correct
 * options as indices into options. It grades by comparing the two indices and writes the selection
 * back out as an option key.
 */
package com.bytedance.edu.tutor.solution.exercise.model

import hippo.consts.exercise_consts.kotlin.AnswerType
import hippo.model.model_exercise.kotlin.AnswerContent
import hippo.model.model_exercise.kotlin.ExerciseItemInfo
import hippo.model.model_exercise.kotlin.ExerciseOptionItem

/**
 * 选择题数据
 * 含业务数据和做题结果（有选择内容，等于已回答）
 */
class SingleChoiceExercise(meta: ExerciseMetaData, rawData: ExerciseItemInfo) :
    ExerciseItem(meta, rawData) {

    override fun hasAnswer(): Boolean {
        return selectedIndex != null
    }

    override fun correctResult(): ExerciseCorrectResult? {
        // Local copies allow smart casts on the mutable properties.
        val selectedIndex = this.selectedIndex
        val correctIndex = this.correctIndex
        // An unanswered item is SKIPPED even when no correct option exists; an item with no
        // correct option otherwise grades to null.
        if (selectedIndex == null) {
            return ExerciseCorrectResult.SKIPPED
        }
        return when {
            correctIndex == null -> null
            selectedIndex == correctIndex -> ExerciseCorrectResult.CORRECT
            else -> ExerciseCorrectResult.WRONG
        }
    }

    var stem: String = rawData.stem ?: ""; private set
    /**
     * Must stay above selectedIndex and correctIndex, whose initializers read options in
     * declaration order.
     */
    var options: List<ExerciseOptionItem> = rawData.options ?: emptyList(); private set

    /**
     * A saved key that matches no option counts as unanswered.
     */
    var selectedIndex: Int? = rawData.answerContent?.optionKey?.let { key ->
        options.indexOfFirst { it.key == key }.takeIf { it != -1 }
    }

    /**
     * The first option flagged correct wins.
     */
    var correctIndex: Int? = options.indexOfFirst { it.isCorrect }.takeIf { it != -1 }
        private set

    override fun toItemInfo(): ExerciseItemInfo {
        return super.toItemInfo().apply {
            answerType = AnswerType.Option
            answerContent = AnswerContent().apply {
                // An out-of-range index gives a null key instead of throwing.
                optionKey = selectedIndex?.takeIf { it in this@SingleChoiceExercise.options.indices }
                    ?.let { idx -> this@SingleChoiceExercise.options[idx].key }
            }
        }
    }

    override fun applyAnswer(content: AnswerContent?) {
        // 当答案只有optionKey时，通过optionKey匹配
        val key = content?.optionKey
        if (key != null) {
            // A null key leaves correctIndex unchanged, and an unmatched key clears it to null.
            correctIndex = options.indexOfFirst { it.key == key }.takeIf { it != -1 }
        }
    }

}
