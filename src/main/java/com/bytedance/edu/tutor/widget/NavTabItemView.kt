/*
 * A navigation tab built in code: an icon, a bold title below it and a badge straddling the icon's
 * end edge, all positioned by ConstraintLayout constraints. bind copies a TabModel's id, title and
 * icon sources, and setActivatedAndSelected changes state; both then redraw the icon, picking the
 * selected or normal source by the activated flag alone. Touches shrink the tab while pressed and
 * restore it on release. The mutating methods check that they run on the main thread.
 */
package com.bytedance.edu.tutor.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.util.LogUtils
import com.bytedance.edu.tutor.util.ThreadUtils
import com.edu.tutor.guix.widget.BadgeView2
import com.ss.android.agilelogger.ALog

class NavTabItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  /**
   * Drawable resource ids, where 0 means no local icon.
   */
  private var normalIcon: Int = 0
  private var selectIcon: Int = 0

  private var normalIconUrl: String? = null
  private var selectIconUrl: String? = null

  /**
   * Stays -1 until bind is called.
   */
  private var screenId = -1L

  private val iconView: SimpleDrawViewWrapper
  private val titleView: TextView
  private val badgeView: BadgeView2

  init {
    // Lets children such as the badge draw outside this view's bounds.
    clipChildren = false

    val iconId = View.generateViewId()
    iconView = SimpleDrawViewWrapper(context).apply {
      id = iconId
      val iconSize = context.resources.getDimensionPixelSize(2131165885)
      // addViewInLayout adds the child without requesting a layout, which suits construction.
      addViewInLayout(this, 0,
        LayoutParams(iconSize, iconSize).apply {
          endToEnd = LayoutParams.PARENT_ID
          startToStart = LayoutParams.PARENT_ID
          topToTop = LayoutParams.PARENT_ID

          topMargin = context.resources.getDimensionPixelSize(2131165886)
        })
    }
    titleView = AppCompatTextView(ContextThemeWrapper(context, 2131951920)).apply {
      includeFontPadding = false
      // Lets the title take the parent's selected and activated state, for example in state-list
      // colours.
      isDuplicateParentStateEnabled = true
      typeface = Typeface.defaultFromStyle(Typeface.BOLD)
      addViewInLayout(this, 1,
        LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
          endToEnd = LayoutParams.PARENT_ID
          startToStart = LayoutParams.PARENT_ID
          topToBottom = iconId
        })
      setMargins(top = 1.dpToPx())
    }
    badgeView = BadgeView2(context).apply {
      setDotOffset(4.dpToPxFloat())
      addViewInLayout(this, 2,
        LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
          // Constraining both start and end to the icon's end centres the badge on that edge.
          bottomToBottom = iconId
          endToEnd = iconId
          startToEnd = iconId
          bottomMargin = context.resources.getDimensionPixelSize(2131165884)
        })
    }
  }

  val tabId
    get() = screenId

  /**
   * Always defers to super, so click handling is unaffected by the scale animation.
   */
  override fun onTouchEvent(event: MotionEvent?): Boolean {
    when(event?.action) {
      MotionEvent.ACTION_DOWN -> animateScale(true)
      MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> animateScale(false)
      else -> LogUtils.noOp()
    }
    return super.onTouchEvent(event)
  }

  /**
   * Icons only refresh from this call or from setActivatedAndSelected, so bind again after a
   * TabModel changes.
   */
  fun bind(item: TabModel) {
    ThreadUtils.checkMainThread()
    screenId = item.screenId
    titleView.text = item.title
    normalIconUrl = item.normalIconUrl
    selectIconUrl = item.selectIconUrl
    normalIcon = item.normalIcon
    selectIcon = item.selectIcon
    updateIcon()
  }

  fun setActivatedAndSelected(activated: Boolean, selected: Boolean) {
    ThreadUtils.checkMainThread()
    isActivated = activated
    isSelected = selected
    updateIcon()
  }

  fun updateBadge(visible: Boolean, count: Int = 0, showCount: Boolean = false) {
    ThreadUtils.checkMainThread()
    if (!visible) {
      // INVISIBLE keeps the badge's layout space, so the title does not shift.
      badgeView.visibility = INVISIBLE
    } else {
      badgeView.visibility = VISIBLE
      badgeView.updateBadge(count, showCount)
    }
  }

  fun setBadgeCount(count: Int) {
    ThreadUtils.checkMainThread()
    badgeView.setStrokeColor(count)
  }

  /**
   * Tries the URL first, with the resource as its placeholder, then the resource alone. When
   * neither is set, it clears the image with a null URL.
   */
  private fun updateIcon() {
    val url = if (isActivated) selectIconUrl else normalIconUrl
    val iconResId = if (isActivated) selectIcon else normalIcon
    if (!url.isNullOrEmpty()) {
      iconView.hierarchy.setPlaceholderImage(iconResId)
      iconView.setImageURL(url)
      ALog.i("updateIcon", "updateIcon$screenId: url = $url")
    } else if (iconResId != 0) {
      ALog.i("updateIcon", "updateIcon$screenId: resId = $iconResId")
      iconView.setActualImageResource(iconResId)
    } else {
      iconView.setImageURL(null)
    }
  }

  private fun animateScale(isDown: Boolean) {
    // Cancelling first lets a reversal start from the current scale.
    animate().cancel()
    val start = scaleX
    val scale = if (isDown) 0.8f else 1.0f
    // Progress is the fraction of the 0.2 travel already covered. For example, pressing at scale
    // 0.9 gives 0.5 and a duration of 49 ms after truncation.
    val progress = if (isDown) (start - 1.0f) / (-0.2f) else (1 - start) / 0.2f
    animate().scaleX(scale).scaleY(scale).setDuration((50 - progress).toLong()).start()
  }
}
