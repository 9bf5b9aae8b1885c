/*
 * Declares the lesson service contract: access to the lesson activity and tracker, a check for
 * whether the lesson is on top, updates for interaction mode, subtitle and memory switches, and
 * two state checks.
 */
package com.bytedance.edu.tutor.ai_lesson

import android.app.Activity

import com.bytedance.news.common.service.manager.IService

import hippo.api.ai_tutor.biz.kotlin.InteractionMode

import tracker.LessonTracker

interface IAILesson : IService {

    fun getAILessonActivity(): Activity?

    fun getAILessonTracker(): LessonTracker

    fun isAILessonTop(): Boolean

    fun updateInteractionMode(value: InteractionMode)

    fun updateSubtitleSwitch(on: Boolean)

    fun updateMemorySwitch(on: Boolean)

    fun hitMemoryExp(): Boolean

    fun isSettingsGuideShown(): Boolean
}
