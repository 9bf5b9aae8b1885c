/*
 * Gives callers a static entry point to ILiveTutor by forwarding each of its methods, unchanged,
 * to the implementation found through the service lookup.
 */
package com.bytedance.edu.tutor.live_tutor

import android.app.Activity
import android.content.Context
import com.bytedance.news.common.service.manager.lookup.getService
import hippo.api.ai_tutor.biz.kotlin.InteractionMode

object LiveTutorHandler : ILiveTutor {
    /**
     * Resolved when the object is first used; the non-null assertion throws if no ILiveTutor
     * implementation is registered.
     */
    private val delegate = getService(ILiveTutor::class)!!

    override fun getLiveTutorActivity(): Activity? {
        return delegate.getLiveTutorActivity()
    }

    override fun getLiveTutorTracker(): LiveTutorTracker? {
        return delegate.getLiveTutorTracker()
    }

    override fun isLiveTutorTop(): Boolean {
        return delegate.isLiveTutorTop()
    }

    override fun hitMemoryExp(): Boolean {
        return delegate.hitMemoryExp()
    }

    override fun isSettingsGuideShown(): Boolean {
        return delegate.isSettingsGuideShown()
    }

    override fun showSettingsDialog(context: Context, listener: LiveTutorSettingsListener) {
        return delegate.showSettingsDialog(context, listener)
    }

    override fun updateInteractionMode(newMode: InteractionMode) {
        return delegate.updateInteractionMode(newMode)
    }

    override fun updateMemorySwitch(enable: Boolean) {
        return delegate.updateMemorySwitch(enable)
    }

    override fun updateSubtitleSwitch(enable: Boolean) {
        return delegate.updateSubtitleSwitch(enable)
    }
}
