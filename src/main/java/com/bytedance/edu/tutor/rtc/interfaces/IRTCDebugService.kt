/*
 * Service-lookup contract for debug tools: a dialog showing an RTCInfo for a scene, and an
 * audio-dump widget added to a parent view that reports a Boolean.
 */
package com.bytedance.edu.tutor.rtc.interfaces

import android.content.Context
import android.view.ViewGroup
import com.bytedance.edu.tutor.rtc.api.RTCInfo
import com.bytedance.news.common.service.manager.IService

interface IRTCDebugService : IService {
    fun openRTCDebugDialog(info: RTCInfo, context: Context, scene: String)

    fun attachAudioDumpWidget(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams, callback: (Boolean) -> Unit)
}
