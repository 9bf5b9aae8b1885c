/*
 * Measures the system navigation bar and reports where it sits. The Window overload reads window
 * insets. The Activity overload first asks getNavigationBarShowingLocation whether a bar shows and
 * then reads the platform navigation_bar_height dimension. The location is inferred by comparing
 * the display's usable size with its real size.
 */
package com.bytedance.edu.tutor.tools

import android.app.Activity
import android.graphics.Point
import android.os.Build
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import com.bytedance.edu.tutor.utils.DeviceUtils
import kotlin.jvm.internal.Ref

object NavigationBarUtils {

  /**
   * 底部导航条高度
   */
  @JvmStatic
  fun getNavigationBarHeight(window: Window?): Int {
    if (window == null) {
      return 0
    }
    // On Android 11 and later, the navigation bar insets are read directly. The result is 0 when
    // the bar is not visible or the decor view is not attached and has null insets.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      val insets = window.decorView.rootWindowInsets
      if (insets != null && insets.isVisible(WindowInsets.Type.navigationBars())) {
        return insets.getInsets(WindowInsets.Type.navigationBars()).bottom
      }
      return 0
    }

    val decorView = window.decorView
    val height = Ref.IntRef()
    // The listener only updates height when insets are dispatched, which can happen after this
    // method returns, so the current root insets are read as the fallback.
    decorView.setOnApplyWindowInsetsListener { _, insets ->
      height.element = insets.systemWindowInsetBottom.takeIf { it > 0 } ?: 0
      insets
    }
    if (height.element == 0) {
      decorView.rootWindowInsets?.systemWindowInsetBottom?.takeIf { it > 0 }?.let {
        height.element = it
      }
    }

    return height.element
  }

  /**
   *  Activity 底部导航条高度
   */
  @JvmStatic
  fun getNavigationBarHeight(activity: Activity?): Int {
    if (activity == null) {
      return 0
    }
    if (getNavigationBarShowingLocation(activity) == NavigationBarShowingLocation.NOT_SHOW) {
      return 0
    }

    // getIdentifier returns 0 when the platform dimension is not found, which gives a height of 0.
    val resourceId =
      activity.resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (resourceId > 0) activity.resources.getDimensionPixelSize(resourceId) else 0
  }

  /**
   * 是否有虚拟返回键
   */
  fun hasNavigationBarView(activity: Activity?): Boolean {
    if (activity == null) {
      return false
    }

    // Scans the decor view's direct children for one whose resource entry name is
    // navigationBarBackground. Children without an id are skipped, because getResourceEntryName
    // needs a real id.
    val contentView = activity.window.decorView as? ViewGroup ?: return false

    val childViewCount = contentView.childCount
    for (i in 0 until childViewCount) {
      val packageName = contentView.getChildAt(i).context.packageName
      if (!(contentView.getChildAt(i).id == View.NO_ID)) {
        val viewName = activity.resources.getResourceEntryName(contentView.getChildAt(i).id)
        if (
          "navigationBarBackground" == viewName
        ) {
          return true
        }
      }
    }
    return false
  }

  @JvmStatic
  fun getNavigationBarShowingLocation(activity: Activity): NavigationBarShowingLocation {
    val display: Display? =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        activity.display
      } else {
        activity.windowManager.defaultDisplay
      }

    val point = Point()
    val realPoint = Point()

    display?.getSize(point)
    display?.getRealSize(realPoint)

    // The usable size is smaller than the real size by the bar, so a height gap, such as real 2560
    // against usable 2416, means a bottom bar. Only pads also treat a width gap as a right-side
    // bar. With a null display, both points stay at 0,0 and the result is NOT_SHOW.
    return if (DeviceUtils.isPad(activity)) {
      when {
        realPoint.y != point.y -> NavigationBarShowingLocation.BOTTOM
        realPoint.x != point.x -> NavigationBarShowingLocation.RIGHT
        else -> NavigationBarShowingLocation.NOT_SHOW
      }
    } else {
      when {
        realPoint.y != point.y -> NavigationBarShowingLocation.BOTTOM
        else -> NavigationBarShowingLocation.NOT_SHOW
      }
    }
  }


  enum class NavigationBarShowingLocation {
    NOT_SHOW,
    BOTTOM,
    RIGHT,
  }
}
