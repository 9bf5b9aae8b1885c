/*
 * Exposes the AI lesson operations as one shared object that forwards each IAILesson call
 * unchanged to an implementation found once through ServiceLocator.
 */
package com.bytedance.edu.tutor.ai_lesson

import android.app.Activity
import hippo.api.ai_tutor.biz.kotlin.InteractionMode
import servicelocator.ServiceLocator
import tracker.LessonTracker

object AILessonHandler: IAILesson{
    /**
     * Looked up when the object is first touched; the !! makes that first access fail if no
     * IAILesson service is registered, so registration must come first.
     */
    private val delegate: IAILesson =
        ServiceLocator.getService(IAILesson::class)!!

    override fun getAILessonActivity(): Activity? {
        return delegate.getAILessonActivity()
    }

    override fun getAILessonTracker(): LessonTracker {
        return delegate.getAILessonTracker()
    }

    override fun updateMemorySwitch(isEnable: Boolean) {
        delegate.updateMemorySwitch(isEnable)
    }

    override fun updateSubtitleSwitch(isEnable: Boolean) {
        delegate.updateSubtitleSwitch(isEnable)
    }

    override fun updateInteractionMode(newMode: InteractionMode) {
        delegate.updateInteractionMode(newMode)
    }

    override fun isAILessonTop(): Boolean {
        return delegate.isAILessonTop()
    }

    override fun isSettingsGuideShown(): Boolean {
        return delegate.isSettingsGuideShown()
    }

    override fun hitMemoryExp(): Boolean {
        return delegate.hitMemoryExp()
    }
}
