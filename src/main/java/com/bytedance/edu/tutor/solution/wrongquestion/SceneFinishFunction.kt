package com.bytedance.edu.tutor.solution.wrongquestion

import com.bytedance.edu.tutor.util.MapBuilder

import hippo.api.turing.question_search.detection.kotlin.DetectionType

/**
 * Usable as a (MapBuilder) -> Unit block; every call adds the same two fixed params.
 */
internal object SceneFinishFunction : (MapBuilder) -> Unit {

    fun addSceneFinishParams(params: MutableMap<String, Any>) {
        MapBuilder.set(params, "detection_type", DetectionType.WrongQuestion)
        MapBuilder.set(params, "operation_type", 0)
    }

    override fun invoke(builder: MapBuilder) {
        addSceneFinishParams(builder.map)
    }
}
