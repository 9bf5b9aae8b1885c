/*
 * Builds PendingIntents that deliver mute, unmute and hang-up actions to RTCService, and
 * republishes handled actions as integer events on a shared flow. Each handler emits from
 * GlobalScope, so it returns at once and does not wait for collectors.
 */
package com.bytedance.edu.tutor.im.business.call.notification

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import com.bytedance.edu.tutor.tools.AppContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

object RtcNotificationActionManager {
    /**
     * Carries 1 for mute, 2 for unmute and 3 for hang-up; with no replay or buffer, emit waits for
     * active collectors, and a value emitted while none collect is not kept.
     */
    val actionFlow = MutableSharedFlow<Int>()

    fun createMuteIntent(): PendingIntent =
        createActionPendingIntent("mute")

    fun createUnMuteIntent(): PendingIntent =
        createActionPendingIntent("un_mute")

    fun createHangUpIntent(): PendingIntent =
        createActionPendingIntent("hang_up")

    private fun createActionPendingIntent(action: String): PendingIntent =
        Intent(AppContext.getApplication(), RTCService::class.java).apply {
            this.action = action
        }.let {
            PendingIntent.getService(
                AppContext.getApplication(),
                100001,
                it,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            )
        }

    fun handleMuteAction() {
        GlobalScope.launch {
            actionFlow.emit(1)
        }
    }

    fun handleUnMuteAction() {
        GlobalScope.launch {
            actionFlow.emit(2)
        }
    }

    fun handleHangupAction() {
        GlobalScope.launch {
            actionFlow.emit(3)
        }
    }
}
