/*
 * Helpers for resources and screen metrics: dp conversion, activity liveness, navigation bar
 * position and height, screen size and status bar height. Each helper reads its values from
 * Resources, the Display or the window's decor view at call time. screenHeight and screenWidth
 * only keep the last result their getter computed. getNavigationBarHeight relies on
 * getNavigationBarLocation and returns the system dimension only when a bar is detected.
 */
package com.bytedance.edu.tutor.tools

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.content.res.AppCompatResources
import com.WindowViewProvider
import com.bytedance.edu.tutor.device.DeviceUtil

object UiUtil {
      enum class NavigationBarShowingLocation {
          NOT_SHOW, BOTTOM, RIGHT
      }

      /**
       * Written only by getScreenHeight and getScreenWidth, each of which overwrites the value and
       * returns it fresh.
       */
      private var screenHeight = 0
      private var screenWidth = 0
      private var lastValue = -1
      private val tempLocation = IntArray(2)

      fun getResources(context: Context): Resources = context.resources

      fun getString2(context: Context, resId: Int): String {
          return getResources(context).getString(resId)
      }

      fun getDrawable2(context: Context, resId: Int): Drawable {
          return getResources(context).getDrawable(resId)
      }

      fun getColor2(context: Context, id: Int): Int {
          return getResources(context).getColor(id)
      }

      /**
       * dp转px
       *
       * @return 返回px值
       */
      @JvmStatic
      fun dpToPx(context: Context, dp: Float): Int {
          // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
          // 27.5 + 0.5 = 28 px.
          val metrics = context.resources.displayMetrics
          return (dp * metrics.density + 0.5f).toInt()
      }

      /**
       * Activity是否存活
       * @param activity activity
       * @return true:活着,false:挂了
       */
      fun isActivityAlive(activity: Activity?): Boolean {
          // A null activity counts as not alive.
          return activity != null && isNotDestroyedOrFinishing(activity)
      }

      private fun isNotDestroyedOrFinishing(activity: Activity): Boolean {
          return !activity.isDestroyed && !activity.isFinishing
      }

      /**
       * 兼容加载drawable
       */
      fun getCompatDrawable(context: Context?, flagResId: Int): Drawable? {
          // A null context throws at the !! before any lookup takes place.
          return AppCompatResources.getDrawable(context!!, flagResId)
      }

      /**
       * 获取虚拟键的位置
       */
      fun getNavigationBarLocation(activity: Activity): NavigationBarShowingLocation {
          val display: Display?
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
              display = activity.display
          } else {
              val wm = activity.getWindowManager()
              display = wm.defaultDisplay
          }
          // If the display is null, both points stay at 0,0, so the sizes match and the result is
          // NOT_SHOW.
          val size = Point()
          val realSize = Point()
          display?.getSize(size)
          display?.getRealSize(realSize)
          return if (DeviceUtil.isLandscape(activity)) {
              // Height is checked first, so a bar that shrinks both dimensions is reported as
              // BOTTOM.
              if (realSize.y != size.y) {
                  NavigationBarShowingLocation.BOTTOM
              } else if (realSize.x != size.x) {
                  NavigationBarShowingLocation.RIGHT
              } else {
                  NavigationBarShowingLocation.NOT_SHOW
              }
          } else {
              if (realSize.y != size.y) {
                  NavigationBarShowingLocation.BOTTOM
              } else {
                  NavigationBarShowingLocation.NOT_SHOW
              }
          }
      }

      /**
       * 判断导航栏是否存在
       */
      fun hasNavigationBarBackground(activity: Activity): Boolean {
          // Looks for a decor view child whose id resource is named navigationBarBackground.
          // Children without an id are skipped before the name lookup.
          val decorView = WindowViewProvider.getDecorView(activity.window) as ViewGroup
          for (i in 0 until decorView.childCount) {
              val packageName = decorView.getChildAt(i).context.packageName
              if (decorView.getChildAt(i).id != View.NO_ID && "navigationBarBackground" == activity.resources.getResourceEntryName(
                      decorView.getChildAt(i).id
                  )
              ) {
                  return true
              }
          }
          return false
      }

      /**
       * 获取导航栏高度
       */
      @JvmStatic
      @SuppressLint("InternalInsetResource", "DiscouragedApi")
      fun getNavigationBarHeight(activity: Activity): Int {
          // Returns 0 when no bar is detected. Otherwise it returns the system
          // navigation_bar_height dimension, which is the configured size rather than a measured
          // one.
          if (getNavigationBarLocation(activity) == NavigationBarShowingLocation.NOT_SHOW) {
              //表示不显示虚拟键
              return 0
          }
          val resources = activity.resources
          val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
          var height = 0
          // An identifier of 0 means the dimension was not found, so the height stays 0.
          if (resourceId > 0) {
              height = resources.getDimensionPixelSize(resourceId)
          }
          return height
      }

      @JvmStatic
      @SuppressLint("DiscouragedApi", "InternalInsetResource")
      fun getScreenHeight(context: Context): Int {
          val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
          val display = windowManager.defaultDisplay

          val metrics = DisplayMetrics()
          // Real metrics cover the whole display, including the areas taken by system bars.
          display.getRealMetrics(metrics)
          screenHeight = metrics.heightPixels
          screenHeight = metrics.heightPixels
          return screenHeight
      }

      @SuppressLint("InternalInsetResource", "DiscouragedApi")
      fun getScreenWidth(context: Context): Int {
          val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
          val display = windowManager.defaultDisplay

          val metrics = DisplayMetrics()
          display.getRealMetrics(metrics)
          screenWidth = metrics.widthPixels
          screenWidth = metrics.widthPixels
          return screenWidth
      }

      @SuppressLint("DiscouragedApi", "InternalInsetResource")
      fun getStatusBarHeight(context: Context?): Int {
          // A null context gives 0, and so does a missing status_bar_height dimension.
          if (context == null) return 0
          val resources = context.resources
          val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
          var height = 0
          if (resourceId > 0) {
              height = context.resources.getDimensionPixelSize(resourceId)
          }
          return height
      }
}
