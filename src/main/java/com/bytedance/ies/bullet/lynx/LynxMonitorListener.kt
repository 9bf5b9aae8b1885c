/*
 * Forwards monitor float values to the session's monitorCallback, holding the BulletSession only
 * through a WeakReference. Once the session has been collected, values are dropped silently, and
 * timing events are always ignored.
 */
package com.bytedance.ies.bullet.lynx

import android.view.View
import com.bytedance.android.monitorV2.lynx.config.LynxMonitorConfig
import com.bytedance.ies.bullet.core.BulletSession
import java.lang.ref.WeakReference

internal open class LynxMonitorListener(private val contextRef: WeakReference<BulletSession>) :
    LynxMonitorConfig.MonitorListener {
    override fun onValue(view: View, type: String, value: Float) {
        val session = contextRef.get()
        if (session != null) {
            session.monitorCallback.reportFloat(
                session,
                type,
                value
            )
        }
    }

    override fun onTiming(view: View, type: String, start: Long, end: Long) {
    }
}
