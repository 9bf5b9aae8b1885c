package com.bytedance.edu.tutor.solution.wrongquestion

import com.bytedance.edu.tutor.util.MapBuilder
import hippo.api.turing.question_search.detection.kotlin.DetectionType

/**
 * Writes the scene-finish params into the builder's map: detection type WrongQuestion and
 * operation type 0.
 */
internal object WrongQuestionResultFragmentV2SceneFinishParams : (MapBuilder) -> Unit {
    override fun invoke(builder: MapBuilder) {
        this.fillSceneFinishParams(builder.map)
    }

    private fun fillSceneFinishParams(params: MutableMap<String, Any>) {
        MapBuilder.set(params, "detection_type", DetectionType.WrongQuestion)
        MapBuilder.set(params, "operation_type", 0)
    }
}
