/*
 * Inflates its own layout and hands out typed views for the title bar, chat list, arrow container
 * and empty state, each found by id once and then kept in a per-instance cache. Callers drive the
 * empty-state view through a loading setup, a visibility switch and a result update that carries a
 * retry callback. They also refresh the chat list and size the list and arrow container together.
 * clear() empties the cache, so the next accessor call searches the view tree again.
 */
package com.bytedance.edu.tutor.adapter.phototrans.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.CommonChatListContainer
import com.bytedance.edu.tutor.tools.setHeight
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView

class PhotoTransDetailLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

  /**
   * Maps a view id to the View found for it; getCachedView fills it and only clear() empties it.
   */
  private val viewCache = mutableMapOf<Int, View>()

  init {
    // Passing true attaches the inflated children to this layout, so findViewById in getCachedView
    // can reach them.
    LayoutInflater.from(context).inflate(2131624523, this, true)
    id = R.id.ag2
  }

  /**
   * Each accessor casts to a non-null type, so the id must exist in the inflated layout; a missing
   * view makes getCachedView return null and the cast throws.
   */
  val qaTitleBarView: PhotoTransDetailQATitleBar
    get() = getCachedView(R.id.aha) as PhotoTransDetailQATitleBar

  val chatListView: CommonChatListContainer
    get() = getCachedView(R.id.ag7) as CommonChatListContainer

  private val chatListArrowView: FrameLayout
    get() = getCachedView(R.id.ag6) as FrameLayout

  /**
   * Declared as ViewGroup, but the cast requires the view to be a LinearLayout.
   */
  private val chatEmptyViewContainer: ViewGroup
    get() = getCachedView(R.id.ag5) as LinearLayout

  private val chatEmptyView: TutorBaseEmptyView
    get() = getCachedView(R.id.ag4) as TutorBaseEmptyView

  /**
   * Sets the loading status with no delayed state and rewrites every label on each call, so
   * earlier texts are replaced.
   */
  fun showChatEmptyLoading() {
    chatEmptyView.apply {
      setNeedDelayState(false)
      updateStatus(LoadResult.START_LOAD)
      setEmptyText("暂无数据")
      clearDetailText()
      setupButtonText("点击重试")
      setLottieLoadingText("页面加载中")
    }
  }

  fun setChatEmptyVisible(isVisible: Boolean) {
    chatEmptyViewContainer.isVisible = isVisible
  }

  /**
   * Visibility is changed before the status update; the retry lambda goes to the empty view
   * together with the result.
   */
  fun showChatEmptyState(isVisible: Boolean, result: LoadResult, retry: () -> Unit) {
    setChatEmptyVisible(isVisible)
    chatEmptyView.updateStatus(result, retry)
  }

  fun refreshChatList() {
    chatListView.refresh()
  }

  /**
   * Example: height 600 with a laid-out title bar of 120 gives a list of 600 and an arrow
   * container of 720; before layout the title bar height reads 0.
   */
  fun setChatListHeight(height: Int) {
    // 箭头容器的高度包含标题栏的高度
    chatListView.setHeight(height)
    chatListArrowView.setHeight(height + qaTitleBarView.height)
  }

  /** Forgets the views looked up so far; the next lookups find them again. */
  fun clear() = viewCache.clear()

  /**
   * Only non-null lookups are stored, so a missing id is searched again on every call; a stored
   * View is returned until clear() runs.
   */
  private fun getCachedView(id: Int): View? {
    if (viewCache[id] == null) {
      viewCache[id] = findViewById(id) ?: return null
    }
    return viewCache[id]
  }
}
