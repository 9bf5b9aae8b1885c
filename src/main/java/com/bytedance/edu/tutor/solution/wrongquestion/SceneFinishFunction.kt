package com.bytedance.edu.tutor.solution.wrongquestion

import com.bytedance.edu.tutor.util.MapBuilder

import hippo.api.turing.question_search.detection.kotlin.DetectionType

/**
 * Usable as a (MapBuilder<String, Any>) -> Unit block; every call adds the same two fixed params.
 */
internal object SceneFinishFunction : (MapBuilder<String, Any>) -> Unit {

    fun addSceneFinishParams(params: MapBuilder<String, Any>) {
        params.set("detection_type", DetectionType.WrongQuestion)
        params.set("operation_type", 0)
    }

    override fun invoke(builder: MapBuilder<String, Any>) {
        addSceneFinishParams(builder)
    }
}
