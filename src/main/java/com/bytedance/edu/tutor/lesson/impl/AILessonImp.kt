/*
 * Implements IAILesson by forwarding to shared singletons: tracking comes from LessonAnalytics,
 * the top-activity check from ActivityTracker, and settings reads and writes go to
 * LessonMemoryStateManager. The class holds no state of its own.
 */
package com.bytedance.edu.tutor.lesson.impl

import android.app.Activity
import com.bytedance.edu.tutor.ai_lesson.IAILesson
import com.bytedance.edu.tutor.lesson.AILessonActivity
import com.bytedance.edu.tutor.lesson.service.LessonAnalytics
import hippo.api.ai_tutor.biz.kotlin.InteractionMode
import hippo.api.ai_tutor.biz.kotlin.MemoryState
import util.ActivityTracker
import lessonmemory.LessonMemoryStateManager
import tracker.LessonTracker

class AILessonImp : IAILesson {
    override fun getAILessonTracker(): LessonTracker {
        return LessonAnalytics.getTracker()
    }

    override fun getAILessonActivity(): Activity? {
        val activity = ActivityTracker.topActivity()
        // Null when the top activity is not an AILessonActivity, including when there is none.
        return if (isAILessonTop()) activity else null
    }

    override fun isAILessonTop(): Boolean {
        val activity = ActivityTracker.topActivity()
        return activity is AILessonActivity
    }

    override fun isSettingsGuideShown(): Boolean {
        return LessonMemoryStateManager.isSettingsGuideShown()
    }

    override fun updateSubtitleSwitch(enabled: Boolean) {
        LessonMemoryStateManager.setSubtitleSwitch(status = enabled)
    }

    override fun updateInteractionMode(newMode: InteractionMode) {
        // Stores the mode's raw value, not the enum itself.
        LessonMemoryStateManager.setInteractionMode(settingInteractionMode = newMode.value)
    }

    override fun updateMemorySwitch(enabled: Boolean) {
        // Maps the boolean to MemoryOpen or MemoryClose and stores that state's value.
        LessonMemoryStateManager.setMemorySupport(support = (if (enabled) MemoryState.MemoryOpen else MemoryState.MemoryClose).value)
    }

    override fun hitMemoryExp(): Boolean {
        return LessonMemoryStateManager.hitMemoryExp()
    }
}
