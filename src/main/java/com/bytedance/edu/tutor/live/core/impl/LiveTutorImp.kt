/*
 * Implements ILiveTutor by linking the live tutor screen to settings persisted in
 * LiveTutorStorage. The update methods store raw values, which showSettingsDialog reads back,
 * decodes with fallbacks and packs into a LiveTutorSettingsConfig for the settings dialog. The
 * top-activity checks tell whether the foreground screen is a hybrid activity hosting the live
 * tutor container.
 */
package com.bytedance.edu.tutor.live.core.impl

import android.app.Activity
import android.content.Context
import com.bytedance.edu.tutor.live.LiveTutorHybridContainer
import com.bytedance.edu.tutor.live.core.service.TutorTrackerService
import com.bytedance.edu.tutor.live.util.LiveTutorStorage
import com.bytedance.edu.tutor.live.view.settings.LiveTutorSettingsDialogV2
import com.bytedance.edu.tutor.live_tutor.ILiveTutor
import com.bytedance.edu.tutor.live_tutor.LiveTutorSettingsConfig
import com.bytedance.edu.tutor.live_tutor.LiveTutorSettingsListener
import com.bytedance.edu.tutor.live_tutor.LiveTutorTracker
import com.bytedance.edu.tutor.settings.LiveTutorConfigSettings
import com.bytedance.edu.tutor.settings.SpeedPair
import com.bytedance.edu.tutor.tools.AppContextHolder.ActivityListenerRegistry
import com.bytedance.news.common.settings.f
import com.edu.tutor.business.hybrid.TutorHybridActivity
import hippo.api.ai_tutor.biz.kotlin.InteractionMode
import hippo.api.ai_tutor.biz.kotlin.MemoryState

class LiveTutorImp : ILiveTutor {

    /**
     * A new tracker instance is created on every call.
     */
    override fun getLiveTutorTracker(): LiveTutorTracker {
        return TutorTrackerService()
    }

    override fun getLiveTutorActivity(): Activity? {
        val topActivity = ActivityListenerRegistry.getTopActivity()
        // Returns the foreground activity only when it is a TutorHybridActivity whose container is
        // a LiveTutorHybridContainer; otherwise null.
        return if (isLiveTutorTop()) topActivity else null
    }

    override fun isLiveTutorTop(): Boolean {
        val topActivity = ActivityListenerRegistry.getTopActivity()
        return topActivity is TutorHybridActivity && topActivity.container is LiveTutorHybridContainer
    }

    override fun isSettingsGuideShown(): Boolean {
        return LiveTutorStorage.getDidOpenSettings()
    }

    override fun showSettingsDialog(context: Context, listener: LiveTutorSettingsListener) {
        val speedList = f.a(LiveTutorConfigSettings::class.java).getLiveTutorConfig().speedList
        val curSpeedIndex = LiveTutorStorage.getSpeed()
        // An empty speed list gives lastIndex -1, so the range is empty and control falls through
        // to the fallback branch.
        val curSpeed = if (curSpeedIndex in 0..speedList.lastIndex) {
            speedList[curSpeedIndex]
        } else {
            // A stored index outside the list, such as 5 with three speeds, uses the first entry
            // already flagged as selected, or else a default 1.0 pair.
            speedList.firstOrNull { it.isSelected } ?: SpeedPair(1f, "1.0")
        }

        // select speed
        speedList.forEach { it.isSelected = it == curSpeed }

        // create config
        val config = LiveTutorSettingsConfig(
            speedList,
            LiveTutorStorage.getSubtitleEnabled(),
            InteractionMode.findByValue(LiveTutorStorage.getInteractionMode()) ?: InteractionMode.Intelligent,
            MemoryState.findByValue(LiveTutorStorage.getMemoryState()) ?: MemoryState.Unknown
        )

        val dialogV2 = LiveTutorSettingsDialogV2(config, context)
        // The listener is set before show so the dialog can report changes from the moment it
        // appears.
        dialogV2.listener = listener
        dialogV2.show()
    }

    override fun updateSubtitleSwitch(enabled: Boolean) {
        LiveTutorStorage.setSubtitleEnabled(enabled)
    }

    override fun updateInteractionMode(newMode: InteractionMode) {
        LiveTutorStorage.setInteractionMode(newMode.value)
    }

    override fun updateMemorySwitch(enabled: Boolean) {
        // Stores the enum's value, the same encoding that MemoryState.findByValue decodes in
        // showSettingsDialog.
        LiveTutorStorage.setMemoryState(
            if (enabled) {
                MemoryState.MemoryOpen
            } else {
                MemoryState.MemoryClose
            }.value
        )
    }

    override fun hitMemoryExp(): Boolean {
        return LiveTutorStorage.isInMemoryExpGroup()
    }

}
