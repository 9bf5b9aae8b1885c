/*
 * Writes the fixed parameters for the wrong-question scene finish into a map builder: the
 * wrong-question detection type and an operation type of zero.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import com.bytedance.edu.tutor.util.MapBuilder
import hippo.api.turing.question_search.detection.kotlin.DetectionType

internal object WrongQuestionResultFragmentV2SceneFinishParams : (MapBuilder<String, Any>) -> Unit {
    override fun invoke(builder: MapBuilder<String, Any>) {
        this.fillSceneFinishParams(builder)
    }

    private fun fillSceneFinishParams(params: MapBuilder<String, Any>) {
        params.set("detection_type", DetectionType.WrongQuestion)
        // The operation type is always zero here, whatever the caller.
        params.set("operation_type", 0)
    }
}
