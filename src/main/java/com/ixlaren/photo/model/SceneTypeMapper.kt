/*
 * Maps each camera mode to the scene type sent for detection. Several modes share one scene: for
 * example, WRONGBOOK and NOTEBOOK_PHOTO both give Hippo_Record_Error.
 */
package com.ixlaren.photo.model

import hippo.api.turing.question_search.algorithm_detection.kotlin.SceneType

/** The detection server's scene for each camera mode; modes without a scene of their own use Default. */
object SceneTypeMapper {
    fun toSceneType(mode: SearchMode): SceneType = when (mode) {
        SearchMode.AI_QA, SearchMode.SINGLE_SEARCH, SearchMode.PAGE_SEARCH, SearchMode.CROSS_PAGE -> SceneType.Hippo_Photo_Qa
        SearchMode.WRONGBOOK, SearchMode.NOTEBOOK_PHOTO -> SceneType.Hippo_Record_Error
        SearchMode.HOMEWORK_CORRECTION, SearchMode.ORAL_CORRECTION -> SceneType.Hippo_Homework_Correction
        SearchMode.ESSAY_CORRECTION -> SceneType.Hippo_Essay_Correction
        SearchMode.GENERAL_CAMERA, SearchMode.GENERAL_CAMERA_QA -> SceneType.Hippo_General_Vision
        SearchMode.AI_GEN_QUESTIONS -> SceneType.Hippo_Question_Paper
        else -> SceneType.Default
    }
}

/**
 * The extension only forwards to the mapper, so both call forms give the same scene.
 */
fun SearchMode.toSceneType(): SceneType = SceneTypeMapper.toSceneType(this)
