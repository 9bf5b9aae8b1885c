/*
 * Manages a full-screen container in an activity's content view for popups, and reports the top
 * inset those popups should respect. toggleContainer searches the children of the content view for
 * the requested id. It shows that child if found, or otherwise appends a match-parent FrameLayout
 * with that id. getContainerId maps each Type to one of the two ids used for this. observeTopInset
 * reports the larger of the status bar height and a fixed dimension at once. When an owner is
 * given, it reports again through bindWindowInsets whenever the status-bar inset changes.
 */
package com.bytedance.edu.tutor.view.app

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.MainThread
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LifecycleOwner
import com.DecorViewProxy
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.view.bindWindowInsets
import com.bytedance.ies.uikit.statusbar.StatusBarUtils
import kotlin.math.max

/** 全局的 Activity Dialog 管理 */
object PopupManager {

  enum class Type {
    Common,

    Hybrid
  }

  val ShortAnimTime: Long
    get() = Resources.getSystem().getInteger(android.R.integer.config_shortAnimTime).toLong()

  fun getContainerId(type: Type): Int {
    return when (type) {
      Type.Common -> R.id.op
      Type.Hybrid -> R.id.oi
    }
  }

  /** 先回调当前顶部高度，之后在状态栏 insets 变化时再次回调 */
  fun observeTopInset(view: View, owner: LifecycleOwner?, block: (Int) -> Unit) {
    val actionBarSize = StatusBarUtils.getStatusBarHeight(view.context)
    // Floor the inset at the fixed dimension: with a status bar of 60px and a dimension of 84px,
    // topInset is 84.
    var topInset = max(actionBarSize, getStatusBarHeight(view.context))
    block.invoke(topInset)
    owner?.run {
      view.bindWindowInsets(this, block = { v, it ->
        val wic = WindowInsetsCompat.toWindowInsetsCompat(it)
        val top = wic.getInsets(WindowInsetsCompat.Type.statusBars()).top
        val newTopInset = max(top, getStatusBarHeight(v.context))
        if (topInset != newTopInset){
          block.invoke(newTopInset)
          topInset = newTopInset
        }
        it
      })
    }
  }

  @Suppress("FunctionName", "SameParameterValue")
  /** 已存在则显示，否则创建一个 ViewGroup，并插入到 DecorView 中 */
  @MainThread
  fun toggleContainer(activity: Activity, id: Int = R.id.op) {
    val decorView = DecorViewProxy.getDecorView(activity.window)
    // Returns silently when the content view is missing.
    val content = decorView.findViewById<ViewGroup>(android.R.id.content) ?: return
    val count = content.childCount
    for (i in 0 until count) {
      val view = content.getChildAt(i)
      // Only the first child with this id is shown and reused, so repeated calls never add a
      // second container.
      if (view.id == id) {
        view.show()
        return
      }
    }
    // Added as the last child, so it draws above the existing content.
    FrameLayout(activity).also {
      it.id = id
      content.addView(
        it,
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
      )
    }
  }

  fun getStatusBarHeight(context: Context): Int = context.resources.getDimensionPixelSize(R.dimen.hippo_dimen_28)
}
