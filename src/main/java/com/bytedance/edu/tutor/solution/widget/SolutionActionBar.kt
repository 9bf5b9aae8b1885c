/*
 * Vertical bar holding an entrance card whose visibility is driven by string keys. A key must
 * first be passed to enableKey before setEntranceForKey can show the card, and a key also in
 * hiddenKeys fires onExpose once on its first show. Every setEntranceForKey call then sets the
 * background from the resulting visibility, and card clicks go to the listener.
 */
package com.bytedance.edu.tutor.solution.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import java.util.LinkedHashMap

/**
 * 导航栏
 */
class SolutionActionBar @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

  // 缓存 findViewById 的结果
  private val viewCache: MutableMap<Int, View> = LinkedHashMap()
  var entranceVisible = false
  private var listener: CardInteractionListener? = null
  private val enabledKeys = mutableSetOf<String>()
  private val hiddenKeys = mutableSetOf<String>()
  private val initElevation by lazy { this.elevation }

  fun setOnSolutionBarListener(l: CardInteractionListener?) {
    listener = l
  }

  fun setEntranceForKey(enabled: Boolean, key: String, animate: Boolean) {
    // With enableKey("a") and addHiddenKey("a"), the first true call for "a" fires onExpose and
    // shows the card, a repeat does neither, and a true call for a key never enabled hides it.
    if (enabled && enabledKeys.contains(key)) {
      if (hiddenKeys.contains(key)) {
        hiddenKeys.remove(key)
        listener?.onExpose(key)
      }
      if (!entranceVisible) {
        entranceVisible = true
        findCachedView(R.id.entrance_card_view)?.let { (it as CardView).show() }
      }
    } else {
      if (entranceVisible) {
        entranceVisible = false
        findCachedView(R.id.entrance_card_view)?.let { (it as CardView).hide() }
      }
    }

    applyBackground(entranceVisible)
  }

  private fun applyBackground(highlighted: Boolean) {
    if (highlighted) {
      background = ScreenUtils.getDrawable(context, R.drawable.shape_solution_card_separator)
    } else {
      background = ScreenUtils.getDrawable(context, R.color.solution_bg)
    }
  }

  /**
   * Runs after the fields above, so viewCache exists before findCachedView; a null outlineProvider
   * drops the elevation shadow.
   */
  init {
    orientation = VERTICAL
    LinearLayout.inflate(context, R.layout.view_solution_action_bar_layout, this)
    outlineProvider = null
    findCachedView(R.id.entrance_card_view)?.let {
      (it as CardView).setClickListener {
        // listener is read at click time, so one set after construction still receives clicks.
        listener?.onViewClick(it)
      }
    }
  }

  fun enableKey(key: String) {
    enabledKeys.add(key)
  }

  fun addHiddenKey(key: String) {
    hiddenKeys.add(key)
  }

  fun findCachedView(id: Int): View? {
    var view = viewCache[id]
    if (view == null) {
      view = findViewById<View>(id)
      if (view != null) {
        viewCache[id] = view
      }
    }
    return view
  }

}
