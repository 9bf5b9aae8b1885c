/*
 * Tracks where an oral evaluation stands: its current step and whether it is pronunciation
 * practice or a scene dialogue. Setting the current step notifies the view model's step listener,
 * refreshes its buttons and, for AgainDistributionTopics, runs againDistributionCallback. The
 * query methods work out input, tips and grade adjusting from these two values. The step should
 * change only through setCurrentStep, or the buttons will not reflect it.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.model

import com.bytedance.edu.tutor.im.business.oralEvaluation.manager.OralEvaluationStep
import com.bytedance.edu.tutor.im.business.oralEvaluation.manager.OralEvaluationType
import com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel.OralEvaluationViewModel
import com.bytedance.edu.tutor.im.common.card.context.CardExtKeys
import com.bytedance.edu.tutor.im.model.model.CardExt
import com.bytedance.frameworks.apm.trace.MethodCollector

class OralEvaluationStateModel(
    oralViewModel: OralEvaluationViewModel,
) : OralEvaluationBaseModel(oralViewModel) {

    /**
     * Callers can only read this; writes go through setCurrentStep, so the listener and buttons
     * always see each change.
     */
    var currentStep: OralEvaluationStep = OralEvaluationStep.Unknown
        private set

    private var pendingStep: OralEvaluationStep = OralEvaluationStep.Unknown

    private var evaluationType: OralEvaluationType = OralEvaluationType.Unknown

    var againDistributionCallback: (() -> Unit)? = null

    init {
        MethodCollector.i(7104)
        MethodCollector.o(7104)
    }

    fun setCurrentStep(step: OralEvaluationStep) {
        MethodCollector.i(7168)
        currentStep = step
        viewModel.onStepChange?.invoke(step)
        viewModel.refreshButtons()
        // The callback runs after the buttons refresh, so it already sees the new step and button
        // state.
        if (step == OralEvaluationStep.AgainDistributionTopics) {
            againDistributionCallback?.invoke()
        }
        MethodCollector.o(7168)
    }

    fun setPendingStep(step: OralEvaluationStep) {
        MethodCollector.i(7238)
        pendingStep = step
        MethodCollector.o(7238)
    }

    fun setEvaluationType(type: OralEvaluationType) {
        MethodCollector.i(7309)
        evaluationType = type
        MethodCollector.o(7309)
    }

    fun isPronunciationPractice() = evaluationType == OralEvaluationType.PronunciationPractice

    fun isSceneDialogue() = evaluationType == OralEvaluationType.SceneDialogue

    fun isPracticing() = currentStep == OralEvaluationStep.Practicing

    /** The user may speak while a practice runs. */
    fun canInput() = isPracticing()

    /** Tips help in a scene dialogue; a sentence to read aloud needs none. */
    fun isTipEnabled() = isPracticing() && !isPronunciationPractice()

    /** The grade may be changed while a practice runs. */
    fun isAdjustEnabled() = isPracticing()

    /**
     * A card value of "1" gives pronunciation practice and "2" a scene dialogue; any other value
     * leaves the earlier type as it was.
     */
    fun updateTypeFromCard(cardExt: CardExt) {
        if (CardExtKeys.getSpokenEnglishType(cardExt) == "1") {
            evaluationType = OralEvaluationType.PronunciationPractice
        } else if (CardExtKeys.getSpokenEnglishType(cardExt) == "2") {
            evaluationType = OralEvaluationType.SceneDialogue
        }
    }
}
