/*
 * Draws a row of equal-width navigation tabs, one NavTabItemView per TabModel, and keeps the
 * highlighted tab in step with a bound ViewPager2. Taps go through selectTab, which either sends
 * tab ids 0 and 2 through a login flow for force-audit users or highlights the tab, notifies the
 * IndexListener and moves the pager. Page changes reach updateSelection through the page callback.
 * tabViews and selectedTab are shared by both paths and reset by setTabs. Window inset changes
 * re-read the navigation bar type and resize and pad the row to match.
 */
package com.bytedance.edu.tutor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.edu.tutor.HomeExceptionHandler
import com.bytedance.edu.tutor.findLifecycleOwner
import com.bytedance.edu.tutor.device.DeviceInfo
import com.bytedance.edu.tutor.device.NavigationBarType
import com.bytedance.edu.tutor.login.isForceAuditUser
import com.bytedance.edu.tutor.login.openSchemaWithLogin
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tab.TabManager
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setDelayedClickListener
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.edu.tutor.view.bindWindowInsets
import com.edu.tutor.guix.style.ColorResolver

class HomeIndicator(context: Context, attrs: AttributeSet?) :
  LinearLayout(context, attrs) {

  /**
   * A view's position here matches its index in the list given to setTabs, which is also the index
   * passed to TabManager.getTabIdAt.
   */
  private val tabViews = mutableListOf<NavTabItemView>()
  private var viewPager: ViewPager2? = null
  /**
   * Null after setTabs until updateSelection marks a tab.
   */
  private var selectedTab: NavTabItemView? = null
  private var tabClickListener: IndexListener? = null

  private var navigationBarType: NavigationBarType? = null
  var windowInsets: WindowInsets? = null

  init {
    orientation = LinearLayout.HORIZONTAL
    // Without a lifecycle owner the insets are never bound, so height and padding are never set
    // from the navigation bar type.
    findLifecycleOwner(context)?.let { owner ->
      bindWindowInsets(owner) { v, insets ->
        if (windowInsets != insets) {
          updateNavigationBarType()
          windowInsets = insets
        }
        insets
      }
    }
  }

  private fun updateNavigationBarType() {
    val deviceInfo = DeviceInfo[context]
    val navigationBarType = deviceInfo.navigationBarType
    // Repeated inset changes with the same type, e.g. two GESTURES readings, apply padding only
    // once.
    if (navigationBarType == this.navigationBarType) return
    this.navigationBarType = navigationBarType
    when (navigationBarType) {
      NavigationBarType.GESTURES, NavigationBarType.GESTURES_THREE_STAGE -> {
        // post runs the resize later on the UI thread, outside the insets callback.
        post {
          applyGesturePadding(this, navigationBarType)
        }
      }
      else -> {
        post {
          applyButtonPadding(this, navigationBarType)
        }
      }
    }
  }

  private fun applyGesturePadding(view: HomeIndicator, type: NavigationBarType) {
    // Both padding helpers take their height from PadAdapter for the type; gesture types add 3dp
    // top and bottom padding, and the others use none.
    view.setHeight(PadAdapter.getNavigationBarHeight(type))
    view.setPaddings(top = 3.dpToPx(), bottom = 3.dpToPx())
  }

  private fun applyButtonPadding(view: HomeIndicator, type: NavigationBarType) {
    view.setHeight(PadAdapter.getNavigationBarHeight(type))
    view.setPaddings(top = 0.dpToPx(), bottom = 0.dpToPx())
  }

  fun setTabs(tabNameList: List<TabModel>) {
    // Everything is cleared so a repeated call replaces the tabs rather than appending to them.
    removeAllViews()
    tabViews.clear()
    selectedTab = null
    tabNameList.forEachIndexed { index, item ->
      val tabView = NavTabItemView(context)
      // Width 0 with weight 1 splits the row equally among all tabs.
      addView(
        tabView,
        LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
      )
      tabView.bind(item)
      // The tag holds the position, e.g. the third tab gets homeIndicator_index2.
      tabView.tag = "homeIndicator_index$index"
      tabViews += tabView

      // 长按
      item.withLongTapped { action ->
        tabView.setOnLongClickListener(action)
      }

      // 点击
      tabView.setDelayedClickListener(300L) {
        // Failures in selectTab are reported and not rethrown.
        runCatching { selectTab(index) }.onFailure { HomeExceptionHandler.reportException(it) }
      }
    }
  }

  fun selectTab(index: Int) {
    val tabId = TabManager.getTabIdAt(index)
    val isCheckLogin = tabId == 0L || tabId == 2L
    // In this branch selection, listener and pager stay unchanged; only the schema carrying the
    // tab id is opened.
    if (isForceAuditUser() && isCheckLogin) {
      val schema = "snssdk520947://home/main?home_index=${tabId}"
      SchemeRouter.openSchemaWithLogin(context, schema)
    } else {
      // Order: highlight, notify selected, jump without animation, then notify deselected with the
      // previously selected index.
      val previousIndex = selectedTab?.let { tabViews.indexOf(it) } ?: -1
      updateSelection(index)
      tabClickListener?.onIndexSelected(index)
      // When the page changes, the page callback runs updateSelection again with the same index.
      viewPager?.setCurrentItem(index, false)
      if (previousIndex >= 0 && previousIndex != index) {
        tabClickListener?.onIndexDeselected(previousIndex)
      }
    }
  }

  fun isTabSelected(tabId: Long): Boolean {
    // False while no tab is selected.
    return selectedTab?.tabId == tabId
  }

  fun setOnTabClickListener(listener: IndexListener) {
    tabClickListener = listener
  }

  fun bindViewPager(viewPager2: ViewPager2) {
    viewPager = viewPager2
    // pageChangeCallback is a property initialized during construction, so it exists by the time
    // this runs.
    viewPager2.registerOnPageChangeCallback(pageChangeCallback)
  }

  /**
   * Page changes only update the highlight; the listener is not notified and the login check is
   * skipped.
   */
  private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
      try {
        super.onPageSelected(position)
        updateSelection(position)
      } catch (e: Throwable) {
        HomeExceptionHandler.reportException(e)
      }
    }
  }

  private fun updateSelection(index: Int) {
    val tabId = TabManager.getTabIdAt(index)
    val isHomeTab = tabId == 0L
    // Id 0 gets ov_bg, id 4 gets ov_surface, and ids 1, 3 or any other get ov_bg_variant; the
    // color is also passed to each tab's setBadgeCount.
    val backgroundColor = when (tabId) {
      0L -> ColorResolver.resolveColor(R.color.ov_bg)
      1L -> ColorResolver.resolveColor(R.color.ov_bg_variant)
      4L -> ColorResolver.resolveColor(R.color.ov_surface)
      else -> ColorResolver.resolveColor(R.color.ov_bg_variant)
    }
    setBackgroundColor(backgroundColor)

    // An out-of-range index such as -1 leaves every tab and selectedTab unchanged, although the
    // background has already changed.
    tabViews.takeIf { index in 0..tabViews.lastIndex }?.forEachIndexed { i, view ->
      val isSelected = i == index
      // The flag for tab id 0 goes to every tab, not only the selected one.
      view.setActivatedAndSelected(activated = isSelected, isHomeTab)
      if (isSelected) selectedTab = view
      view.setBadgeCount(backgroundColor)
    }
  }

  fun updateTabById(tabId: Long, visible: Boolean, num: Int) {
    // Only the first tab with the id is updated; an unknown id changes nothing.
    val tabView = tabViews.firstOrNull { it.tabId == tabId }
    tabView?.updateBadge(visible, num)
  }
}
