/*
 * Loads a URI into a container view, logs each load callback and forwards load start, success and
 * failure to a listener supplied with each load. loadUriWithListener stores the listener before
 * loading so that early callbacks can reach it. closeAndRelease clears the listener first, then
 * closes and releases the container, and finally removes the view from its parent.
 */
package com.bytedance.edu.tutor.lesson.view

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.view.ViewGroup
import com.bytedance.edu.tutor.lesson.service.LessonLog
import com.bytedance.ies.bullet.core.BulletLoadListener
import com.bytedance.ies.bullet.core.container.IBulletContainer
import com.bytedance.ies.bullet.ui.common.BulletContainerView
import kit.LoadSuccessInfo

class AILessonBulletView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : BulletContainerView(context, attrs, defStyleAttr) {

  companion object {
    private const val TAG = "AILessonBulletView"
  }

  private var loadListener: BulletLoadListener? = null

  /**
   * The listener is stored before loadUri is issued. A null listener leaves the callbacks
   * below logged but not forwarded.
   */
  fun loadUriWithListener(uri: Uri, bundle: Bundle?, listener: BulletLoadListener?) {
    loadListener = listener
    // Null goes in the third argument, so callbacks reach the stored listener only through the
    // overrides below.
    super.loadUri(uri, bundle, null)
  }

  fun closeAndRelease() {
    // Cleared first so that callbacks fired during close or release are no longer forwarded.
    loadListener = null
    // Close and release are wrapped separately. A failure in one is logged and does not stop the
    // other or the removal from the parent.
    runCatching { onClose() }
      .onFailure { LessonLog.error(TAG, "onClose fail: $it") }
    runCatching { release() }
      .onFailure { LessonLog.error(TAG, "release fail: $it") }
    (parent as? ViewGroup)?.removeView(this)
  }

  /**
   * Each override calls super first, then logs, then forwards to the stored listener. With no
   * listener set, the callback is only logged.
   */
  override fun onLoadFail(uri: Uri, throwable: Throwable) {
    super.onLoadFail(uri, throwable)
    LessonLog.error(TAG, "onLoadFail: $uri, $throwable")
    loadListener?.onLoadFail(uri, throwable)
  }

  override fun onLoadStart(uri: Uri, loader: IBulletContainer?) {
    super.onLoadStart(uri, loader)
    LessonLog.info(TAG, "onLoadStart: $uri")
    loadListener?.onLoadStart(uri, loader)
  }

  override fun onLoadUriSuccess(uri: Uri, info: LoadSuccessInfo?) {
    super.onLoadUriSuccess(uri, info)
    LessonLog.info(TAG, "onLoadUriSuccess: $uri")
    loadListener?.onLoadUriSuccess(uri, info)
  }
}
