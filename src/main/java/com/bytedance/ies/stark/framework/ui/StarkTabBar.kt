/*
 * Tab strip built from RadioButtons inside a RadioGroup, with an underline view that slides under
 * the selected tab. Each tab's view id equals its list index, so selectIndex, checked ids and the
 * ints passed to tabChangeListener all mean positions. initTabs adds the buttons and then, after
 * layout via post, places the line and reports the first selection. A user check animates the
 * line, while setSelectedIdx moves it without animation and sets syncingCheck so that the group's
 * own listener does not report the change a second time.
 */
package com.bytedance.ies.stark.framework.ui

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.brisabex.hippo.R
import com.bytedance.ies.stark.util.ViewUtil

internal class StarkTabBar  @JvmOverloads constructor(
  context: Context,
  attributeSet: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(ContextThemeWrapper(context, 2131886482), attributeSet, defStyleAttr) {

  init {
    LayoutInflater.from(context).inflate(2131624614, this)
    findViewById<RadioGroup>(R.id.am0).setOnCheckedChangeListener { _, checkedId ->
      if (syncingCheck) return@setOnCheckedChangeListener
      moveTabLine(checkedId, true)
      tabChangeListener?.invoke(this, checkedId)
    }
  }

  var tabChangeListener: ((StarkTabBar, Int) -> Unit)? = null
  var selectIndex = 0
  private var syncingCheck = false

  fun initTabs(tabs: List<String>, needClick: Boolean = true, selectedIdx: Int = 0) {
    tabs.forEachIndexed { index, it ->
      findViewById<RadioGroup>(R.id.am0)!!.addView(createTab(it, index, needClick))
    }
    // Posted because tab left and width are only known after layout; run earlier, the line would
    // be placed with zero values.
    post {
      moveTabLine(selectedIdx, false)
      tabChangeListener?.invoke(this, selectedIdx)
    }
  }

  fun initTabs(tabs: List<String>, needClick: Boolean = true) {
    initTabs(tabs, needClick, 0)
  }

  fun setSelectedIdx(checkedIdx: Int) {
    post {
      moveTabLine(checkedIdx, false)
      syncingCheck = true
      findViewById<RadioGroup>(R.id.am0).check(checkedIdx)
      syncingCheck = false
      tabChangeListener?.invoke(this, checkedIdx)
    }
  }

  fun moveTabLine(selectIndex: Int, needAnim: Boolean) {
    val line = findViewById<View>(R.id.am1)
    var lineLP = line.layoutParams as LayoutParams
    var newSelectTab = findViewById<RadioGroup>(R.id.am0).findViewById<RadioButton>(selectIndex)
    // this.selectIndex still holds the previous tab here, because it is updated only after both
    // colors are set.
    var oldSelectTab = findViewById<RadioGroup>(R.id.am0).findViewById<RadioButton>(this.selectIndex)
    oldSelectTab.setTextColor(resources.getColor(2131100355))
    newSelectTab.setTextColor(resources.getColor(2131100335))

    this.selectIndex = selectIndex

    if (needAnim) {
      // The animated ratio runs from 1 to 0: at 1 the line keeps its old margin and width, and at
      // 0 it reaches the target. For example, an old margin of 20, a tab left of 200 and padding
      // of 10 give a target of 210 and an offset of 190, so at 0.5 the margin is 115.
      var leftOffset = newSelectTab.left + newSelectTab.paddingLeft - lineLP.leftMargin
      var widthOffset = newSelectTab.width - newSelectTab.paddingLeft - newSelectTab.paddingRight - lineLP.width
      var targetLeftMargin = newSelectTab.left + newSelectTab.paddingLeft
      var targetWidth = newSelectTab.width - newSelectTab.paddingLeft - newSelectTab.paddingRight
      ValueAnimator.ofFloat(1f, 0f).apply {
        duration = 300
        addUpdateListener {
          val offsetRatio = it.animatedValue as Float
          lineLP.leftMargin = targetLeftMargin - (offsetRatio * leftOffset).toInt()
          lineLP.width = targetWidth - (offsetRatio * widthOffset).toInt()
          findViewById<View>(R.id.am1)!!.layoutParams = lineLP
        }
        start()
      }
    } else {
      // Width leaves out the tab's horizontal padding, so the line spans only the tab's content
      // area.
      lineLP.leftMargin = newSelectTab.left + newSelectTab.paddingLeft
      lineLP.width = newSelectTab.width - newSelectTab.paddingLeft - newSelectTab.paddingRight
      findViewById<View>(R.id.am1)!!.layoutParams = lineLP
    }
  }

  private fun createTab(itemName: String, id: Int, needClick: Boolean): RadioButton {
    return RadioButton(context).apply {
      this@apply.text = itemName
      this@apply.id = id
      this@apply.setButtonDrawable(null)
      this@apply.gravity = Gravity.CENTER
      this@apply.setTextColor(this@apply.resources.getColor(2131100355))
      val padding = ViewUtil.dp2Px(10f)
      this@apply.setPadding(padding, 0, padding, 0)
      // tabs share the bar width equally
      if (needClick) {
        // Without needClick, no params are set here, and the tab gets the default params the
        // RadioGroup assigns when it is added.
        this@apply.layoutParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
          weight = 1f
        }
      }
    }
  }

}
