/*
 * Implements ILiveTutor on top of the top-activity tracker, the settings store and remote config.
 * The top-activity queries check whether the current top activity is a LiveTutorActivity. The
 * update methods each write one value to LiveTutorSettingsStore. showSettingsDialog reads those
 * stored values back, along with the configured speed list, to build the dialog's starting state.
 */
package com.bytedance.edu.tutor.livetutor.impl

import android.app.Activity
import android.content.Context
import com.bytedance.edu.tutor.live_tutor.ILiveTutor
import com.bytedance.edu.tutor.live_tutor.LiveTutorSettingsConfig
import com.bytedance.edu.tutor.livetutor.LiveTutorActivity
import com.bytedance.edu.tutor.livetutor.dialog.LiveTutorSettingsDialogV3
import com.bytedance.edu.tutor.settings.LiveTutorConfigSettings
import com.bytedance.edu.tutor.settings.LiveTutorSpeedItem
import dt.ActivityTracker
import en.Tracker
import hippo.api.ai_tutor.biz.kotlin.InteractionMode
import hippo.api.ai_tutor.biz.kotlin.MemoryState
import kn.LiveTutorSettingsStore
import l80.SettingsManager
import sm.LiveTutorTracker
import sm.SettingsDialogListener

class LiveTutorImp:ILiveTutor {
    override fun getLiveTutorTracker(): LiveTutorTracker {
        return Tracker.getInstance()
    }

    /**
     * Returns the top activity only while it is a LiveTutorActivity, otherwise null.
     */
    override fun getLiveTutorActivity(): Activity? {
        val activity = ActivityTracker.getTopActivity()
        if (!isLiveTutorTop()){
            return null
        }
        return activity
    }

    override fun isLiveTutorTop(): Boolean {
        val activity = ActivityTracker.getTopActivity()
        if (activity is LiveTutorActivity){
            return true
        }
        return false
    }

    override fun isSettingsGuideShown(): Boolean {
        return LiveTutorSettingsStore.isSettingsGuideShown()
    }

    override fun showSettingsDialog(context: Context, listener: SettingsDialogListener) {
        val config = SettingsManager.get(LiveTutorConfigSettings::class.java)
        val speedList = config.getLiveTutorConfig().getSpeedList()
        val cacheIndex = LiveTutorSettingsStore.getSpeedIndex()
        // A stored speed index is used only when it is inside the list. For example, index 3 with
        // four items picks the fourth, while -1 or 4 falls back to the first item flagged
        // isSelected, and then to a new 1.0 item.
        val selectedItem = if (cacheIndex in 0..<speedList.size) {
            speedList[cacheIndex]
        } else {
            speedList.firstOrNull { it.isSelected } ?: LiveTutorSpeedItem(1.0f, "1.0")
        }

        // Clears every other flag, so only items equal to the item picked above end up selected.
        speedList.forEach { item ->
            item.isSelected = (item == selectedItem)
        }
        val tabModel = speedList
        val subtitleOn = LiveTutorSettingsStore.isSubtitleOn()
        // Stored values that fromValue can't map fall back to Intelligent mode and Unknown memory
        // state.
        val mode = InteractionMode.fromValue(LiveTutorSettingsStore.getInteractionMode())?: InteractionMode.Intelligent
        val state= MemoryState.fromValue(LiveTutorSettingsStore.getMemoryState())?:MemoryState.Unknown
        val configm =  LiveTutorSettingsConfig(tabModel, subtitleOn, mode, state)
        val dialog= LiveTutorSettingsDialogV3(context, configm)
        dialog.setListener(listener)
        dialog.show()

    }

    override fun updateSubtitleSwitch(isEnabled: Boolean) {
       LiveTutorSettingsStore.setSubtitleOn(isEnabled)
    }

    override fun updateInteractionMode(newMode: InteractionMode) {
        LiveTutorSettingsStore.setInteractionMode(newMode.value)

    }

    override fun updateMemorySwitch(isEnabled: Boolean) {
       // Memory is stored as a MemoryState value, so showSettingsDialog can read it back through
       // fromValue.
       LiveTutorSettingsStore.setMemoryState((if (isEnabled) MemoryState.MemoryOpen else MemoryState.MemoryClose).value)
    }

    override fun hitMemoryExp(): Boolean {
       return LiveTutorSettingsStore.hitMemoryExp()
    }
}
