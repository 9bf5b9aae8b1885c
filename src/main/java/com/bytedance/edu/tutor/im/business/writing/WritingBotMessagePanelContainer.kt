/*
 * Chat input container that lifts its input view by the navigation bar height. At construction it
 * registers a global layout listener that, on the first layout, reads the height from the assigned
 * window and stores it for inputViewBottomMargin. The window should be set before that first
 * layout, since it is read only once.
 */
package com.bytedance.edu.tutor.im.business.writing

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import com.bytedance.edu.tutor.im.common.CommonChatInputContainer
import com.bytedance.edu.tutor.tools.NavigationBarUtils

class WritingBotMessagePanelContainer @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : CommonChatInputContainer(context, attributeSet, defStyleAttr) {
  /**
   * Stays 0 until the first layout callback fills it in.
   */
  private var navigationBarHeight = 0

  var window: Window? = null

  override fun inputViewBottomMargin(): Int {
    return navigationBarHeight
  }

  init {
    val viewTreeObserver = viewTreeObserver
    viewTreeObserver.addOnGlobalLayoutListener(
        NavigationBarHeightListener(this, viewTreeObserver, this))
  }

  // Reads the navigation bar height after the first layout pass, then unregisters itself.
  class NavigationBarHeightListener(private val view: View,
                                    private val observer: ViewTreeObserver,
                                    private val container: WritingBotMessagePanelContainer) :
      ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
      container.navigationBarHeight = NavigationBarUtils.getNavigationBarHeight(container.window)
      // The observer captured at init may have been replaced, making it dead, so removal then goes
      // through the view's current observer.
      if (observer.isAlive) {
        observer.removeOnGlobalLayoutListener(this)
      } else {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
      }
    }

  }
}
