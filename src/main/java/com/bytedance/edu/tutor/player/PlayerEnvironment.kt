/*
 * Relays app-wide activity foreground and background callbacks to registered PlayerListeners, and
 * answers VideoPlayerControl queries from the app info service and the activity registry. The init
 * block registers a single ActivityListener when the object is built, so no setup call is needed.
 * Each foreground callback calls onEnterForeground on every listener. Each background callback
 * passes the last tracked activity with isChangingConfig set to false. Listeners are kept in an
 * ArraySet, so adding the same listener twice keeps one entry.
 */
package com.bytedance.edu.tutor.player

import android.app.Activity
import android.util.ArraySet
import android.widget.ImageView
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.component.Component
import com.bytedance.edu.tutor.player.video_util.VideoPlayerControl
import com.bytedance.edu.tutor.player.video_util.VideoPlayerControl.PlayerListener
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.AppContextHolder.ActivityListener
import com.bytedance.news.common.service.manager.lookup.getService

/**
 * 视频播放实例实现类, 收编生命周期事件
 */
class PlayerEnvironment : Component,
  VideoPlayerControl {

  val listeners = ArraySet<PlayerListener>()

  init {
    AppContextHolder.ActivityListenerRegistry.addActivityListener(
      object : ActivityListener {
        override fun onForeground(activity: Activity, isChangingConfig: Boolean) {
          listeners.forEach {
            it.onEnterForeground()
          }
        }

        // The registry reports no background for a configuration change; the activity that went
        // is still among its activities until it is destroyed.
        override fun onBackground() {
          // With no tracked activity left, the listeners are not told about the background at all.
          val activity = AppContextHolder.ActivityListenerRegistry.getActivities().lastOrNull() ?: return
          listeners.forEach {
            it.onEnterBackground(
              activity,
              false
            )
          }
        }
      })
  }

  override fun isLogEnabled(): Boolean {
    // Logging is on only when the service lookup succeeds and isLocal returns true. A missing
    // service gives false.
    return getService(AppInfoService::class)?.isLocal() ?: false
  }

  override fun isPlaying(): Boolean {
    return AppContextHolder.ActivityListenerRegistry.isForeground()
  }

  override fun loadCover(view: ImageView, imageUrl: String, width: Int, height: Int) {}

  override fun addListener(listener: PlayerListener) {
    listeners.add(listener)
  }

  override fun removeListener(listener: PlayerListener) {
    listeners.remove(listener)
  }

  override fun getComponentName(): String
    = getService(AppInfoService::class)?.getChannel() ?: ""

  override fun getVideoUrl(): String {
    return ""
  }

  override fun release() {
  }
}
