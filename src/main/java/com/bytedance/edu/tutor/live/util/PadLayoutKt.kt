/*
 * Hides an Activity's navigation bars and builds PadViewConfig objects that scale a view by a 0.7
 * screen ratio on both axes. Two overloads build the same config, one from a View's id and one
 * from a view resource id.
 */
package com.bytedance.edu.tutor.live.util

import android.app.Activity
import android.view.View
import androidx.annotation.IdRes
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig

fun hideNavigationBars(context: Activity) {
  // Turning off decor fitting lets content lay out edge to edge, behind where the bars were.
  WindowCompat.setDecorFitsSystemWindows(context.window, false)
  WindowCompat.getInsetsController(context.window, context.window.getDecorView())
    ?.apply {
      hide(WindowInsetsCompat.Type.navigationBars())
      // A swipe from the edge shows the bars for a while; they hide again without any further call
      // here.
      systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}

/**
 * Pad 适配配置，按屏幕比例 0.7 调整
 */
fun View.createPadConfig(adjustType: PadAdjustType = PadAdjustType.MARGIN, enabled: Boolean = true) = PadViewConfig(
  viewId = this.id,
  adapterType = PadAdapterType.ScreenRate(0.7f to 0.7f),
  adjustType = adjustType,
  enabled = enabled
)

/**
 * Builds the same config as the View extension, so keep the ratio and defaults of both in step.
 */
fun createPadConfig(@IdRes viewResId: Int, adjustType: PadAdjustType = PadAdjustType.MARGIN, enabled: Boolean = true) = PadViewConfig(
  viewId = viewResId,
  adapterType = PadAdapterType.ScreenRate(0.7f to 0.7f),
  adjustType = adjustType,
  enabled = enabled
)
