/*
 * Tracks the soft keyboard through window insets, pads its own bottom by the keyboard height and
 * reports each change to an ImeListener as keyboard height plus contentHeightProvider(). On API 30
 * (R) and above, the insets-animation callbacks registered in init do this work; below it,
 * onApplyWindowInsets does. setup supplies the listener, height provider, dismiss callback and
 * threshold; until it is called the listener is null, the provider returns 0 and dismiss does
 * nothing. resetImeState clears the cached keyboard flags.
 */
package com.bytedance.edu.tutor.im.tools

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.RelativeLayout
import androidx.core.view.WindowInsetsCompat
import com.bytedance.edu.tutor.dispatch.DispatchUtils
import com.bytedance.edu.tutor.im.text.ImeListener
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.tools.ViewAnimationUtils
import com.bytedance.edu.tutor.view.InsetsAnimationHelper
import com.ss.android.agilelogger.ALog

class FitSystemRelativeLayout @JvmOverloads constructor(
  context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attributeSet, defStyle) {
  private var inputListener: ImeListener? = null

  /**
   * 输入法高度降到此值及以下时触发 [onDismiss]
   */
  private var dismissThreshold = 0

  // 输入法是否显示
  private var imeShowing = false
  /**
   * True when insets report the keyboard as visible but with a zero bottom inset; this state never
   * counts as a dismiss in either path.
   */
  private var imeVisibleNoBottom = false

  private var imeWasShown: Boolean = false // 输入法是否曾经显示过
  private var contentHeightProvider: () -> Int = { 0 }
  private var onDismiss: () -> Unit = {}

  init {
    // On API 30+ these callbacks drive padding and listener updates; the monitor callback receives
    // the animating insets and returns them unchanged.
    InsetsAnimationHelper.monitorWindowInsetsAnimation(this) {
      addPrepare {
        if (TAG.isNotEmpty()) {
          TutorLogger.d(TAG, "prepare window insets animation >>>")
        }
      }
      addStart { _, bounds ->
        if (TAG.isNotEmpty()) {
          TutorLogger.d(TAG, "start window insets animation: bounds=$bounds")
        }
        bounds
      }
      addMonitor { insets, _ ->
        if (TAG.isNotEmpty()) {
          TutorLogger.d(TAG, "monitor window insets animation: ${InsetsAnimationHelper.toString(insets)}")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          ALog.i(TAG, "above Build.VERSION_CODES.R, imeShowing: $imeShowing")
          // The reported height adds the content height; for example, a 800 px keyboard inset with
          // the provider returning 120 reports 920.
          inputListener?.onStateChanged(imeShowing, insets.getInsets(WindowInsetsCompat.Type.ime()).bottom + contentHeightProvider())
          ViewAnimationUtils.updatePadding(
            this@FitSystemRelativeLayout,
            bottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
          )
          // Latching imeWasShown means a dismiss can only fire after the keyboard has been seen
          // since the last dismiss, so a zero inset before any keyboard appears does not call
          // onDismiss.
          if (insets.getInsets(WindowInsetsCompat.Type.ime()).bottom > 0 || insets.isVisible(
              WindowInsetsCompat.Type.ime()
            )
          ) {
            imeWasShown = true
          }
          // imeShowing is set by onApplyWindowInsets. Dismiss needs the keyboard reported hidden
          // and its inset at or below dismissThreshold; with a threshold of 0 the inset must reach
          // 0. Clearing imeWasShown first stops later frames from firing it again.
          if (imeWasShown && !imeVisibleNoBottom && !imeShowing && insets.getInsets(WindowInsetsCompat.Type.ime()).bottom <= dismissThreshold) {
            imeWasShown = false
            post { onDismiss?.invoke() }
          }
        }
        insets
      }
      addEnd {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          // When an IME animation ends with the keyboard still visible but the padding left at 0,
          // the inset is re-read from rootWindowInsets later on the main thread and applied again,
          // so the padding and the listener catch up with the final keyboard height.
          if (it.typeMask and WindowInsetsCompat.Type.ime() != 0 &&
            rootWindowInsets?.let { ssInsets ->
              WindowInsetsCompat.toWindowInsetsCompat(ssInsets)?.isVisible(WindowInsetsCompat.Type.ime())
            } == true && paddingBottom == 0
          ) {
            if (TAG.isNotEmpty()) {
              TutorLogger.d(TAG, "end change ime bottom")
            }
            post {
              DispatchUtils.postDelayedTaskOnMainThread({
                inputListener?.onStateChanged(
                  imeShowing,
                  WindowInsetsCompat.toWindowInsetsCompat(rootWindowInsets)
                    .getInsets(WindowInsetsCompat.Type.ime()).bottom + contentHeightProvider()
                )
                ViewAnimationUtils.updatePadding(
                  this@FitSystemRelativeLayout,
                  bottom = WindowInsetsCompat.toWindowInsetsCompat(rootWindowInsets)
                    .getInsets(WindowInsetsCompat.Type.ime()).bottom
                )
              })
            }
          }
        }
        if (TAG.isNotEmpty()) {
          TutorLogger.d(TAG, "<<< end window insets animation.")
        }
      }
    }
  }

  fun setup(imeListener: ImeListener?, contentHeightProvider: () -> Int, onDismiss: () -> Unit, dismissThreshold: Int) {
    this.inputListener = imeListener
    this.contentHeightProvider = contentHeightProvider
    this.onDismiss = onDismiss
    this.dismissThreshold = dismissThreshold
  }

  /**
   * Always records the visible-without-height flag, but acts only when the shown state flips. On
   * API 30+ it only updates imeShowing for the animation callbacks, then falls through to super.
   */
  override fun onApplyWindowInsets(insets: WindowInsets?): WindowInsets {
    insets?.let {
      WindowInsetsCompat.toWindowInsetsCompat(it)?.let { ssInsets ->
        if (TAG.isNotEmpty()) {
          TutorLogger.d(TAG, "___${InsetsAnimationHelper.toString(ssInsets)}")
        }
        imeVisibleNoBottom = ssInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom == 0 && ssInsets.isVisible(WindowInsetsCompat.Type.ime())
        val shown = ssInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom > 0 || ssInsets.isVisible(WindowInsetsCompat.Type.ime())
        if (imeShowing != shown) {
          imeShowing = shown
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) return@let
          ALog.i(TAG, "below Build.VERSION_CODES.R, imeShowing: $imeShowing")
          inputListener?.onStateChanged(imeShowing, ssInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom + contentHeightProvider())
          ViewAnimationUtils.updatePadding(this, bottom = ssInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom)
          // Below R, dismiss runs synchronously rather than posted, and it needs no imeWasShown
          // latch, since only a change of the shown state reaches this point.
          if (!imeShowing && !imeVisibleNoBottom && ssInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom <= dismissThreshold) {
            ALog.i(TAG, "below Build.VERSION_CODES.R, dismiss")
            onDismiss()
          }
        }
      }
    }
    return super.onApplyWindowInsets(insets)
  }

  /**
   * imeWasShown is not cleared here, so a dismiss pending in the API 30+ animation path is kept.
   */
  fun resetImeState() {
    imeShowing = false
    imeVisibleNoBottom = false
  }

  companion object {
    private const val TAG = "FitSystemRelativeLayout"
  }
}
