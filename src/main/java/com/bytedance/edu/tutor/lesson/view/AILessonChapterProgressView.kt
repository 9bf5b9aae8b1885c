/*
 * Shows lesson chapters as a horizontal row of numbered nodes joined by connectors, with a menu
 * button beside it. The current chapter appears as a pill that holds its name and a looping Lottie
 * animation. Callers push chapters, the current index and the set of played chapter ids through
 * the setters. Each change rebuilds ChapterStepItem rows in refreshItems and rebinds them through
 * the inner ChapterStepAdapter; unless a tap caused the change, it then posts a scroll that brings
 * the current chapter into view. A video-mode flag picks one of two ModeStyle palettes, which
 * drive the container, the rows and the animation asset. A scroll listener tracks drag and settle
 * states to report scroll changes, log slide events and toggle the edge fades.
 */
package com.bytedance.edu.tutor.lesson.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binders.LayoutItemBinder
import clickutils.onClick
import com.airbnb.lottie.LottieDrawable
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.lesson.databinding.AilessonChapterProgressItemBinding
import com.bytedance.edu.tutor.lesson.databinding.AilessonChapterProgressViewBinding
import com.bytedance.edu.tutor.lesson.service.LessonAnalytics
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.edu.venus.ShadowConfig
import com.edu.venus.ShapeConstraintLayout
import dimens.dp
import recyclerext.initRecyclerView
import shapes.GradientStrokeDrawable

class AILessonChapterProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ShapeConstraintLayout(context, attrs, defStyleAttr) {

  companion object {

    /**
     * Palette used while isVideoMode is false.
     */
    private val LIGHT_STYLE = ModeStyle(
        containerStartColor = Color.parseColor("#F7F9FA"),
        containerEndColor = Color.parseColor("#FCFCFC"),
        containerShadowFillColor = Color.parseColor("#FCFCFC"),
        containerStrokeColor = Color.WHITE,
        shadowColor = Color.parseColor("#1A24304D"),
        connectorSolidColor = Color.parseColor("#14161823"),
        connectorDashedColor = Color.parseColor("#29161823"),
        nodePassedFillColor = Color.parseColor("#12161823"),
        nodeUnpassedFillColor = Color.parseColor("#08161823"),
        currentPillFillColor = Color.parseColor("#12161823"),
        nodeTextColor = Color.parseColor("#161823"),
        nodeUnpassedTextAlpha = 0.35f,
        dividerColor = Color.parseColor("#1A161823"),
        menuContentColor = Color.parseColor("#72737A")
    )

    /**
     * Palette used while isVideoMode is true; startLottie also compares against this instance to
     * choose its animation asset.
     */
    private val DARK_STYLE = ModeStyle(
        containerStartColor = Color.TRANSPARENT,
        containerEndColor = Color.TRANSPARENT,
        containerShadowFillColor = Color.parseColor("#40FFFFFF"),
        containerStrokeColor = Color.parseColor("#14FFFFFF"),
        shadowColor = Color.TRANSPARENT,
        connectorSolidColor = Color.parseColor("#4DFFFFFF"),
        connectorDashedColor = Color.parseColor("#59FFFFFF"),
        nodePassedFillColor = Color.parseColor("#4DFFFFFF"),
        nodeUnpassedFillColor = Color.parseColor("#14FFFFFF"),
        currentPillFillColor = Color.parseColor("#4DFFFFFF"),
        nodeTextColor = Color.WHITE,
        nodeUnpassedTextAlpha = 0.5f,
        dividerColor = Color.parseColor("#4DFFFFFF"),
        menuContentColor = Color.WHITE
    )
  }

  /**
   * The two-argument inflate attaches the layout's views directly to this view.
   */
  private val binding = AilessonChapterProgressViewBinding.inflate(LayoutInflater.from(
      context),
      this)
  private val adapter = MultiTypeAdapter()

  private var chapters: List<ChapterItem> = emptyList()
  private var playedChapterIds: Set<String> = emptySet()
  /**
   * -1 means there is nothing to show; otherwise it is kept within chapters.indices by the
   * setters.
   */
  private var currentIndex: Int = -1
  private var isVideoMode: Boolean = false
  /**
   * True while the list is dragging or settling; blocks scrollToCurrentPosition so an automatic
   * scroll never fights a gesture or fling.
   */
  private var isScrolling = false
  /**
   * Set when a finger drag starts, so only user gestures, not programmatic scrolls, can log the
   * slide event.
   */
  private var userDragging = false
  private var scrollStartOffset = 0
  /**
   * Index of a chapter the user tapped; while set, refreshItems skips the automatic scroll because
   * the tapped row is already on screen.
   */
  private var clickedIndex: Int? = null

  private var onChapterClickListener: ((Int, ChapterItem) -> Unit)? = null
  private var onChapterMenuClickListener: (() -> Unit)? = null
  private var onScrollStateChangedListener: ((Boolean) -> Unit)? = null

  /**
   * The RecyclerView and adapter are set up before applyStyle, which notifies the adapter and
   * checks the list's scroll extent.
   */
  init {
    setupRecyclerView()
    binding.llChapterMenuBtn.onClick { dispatchMenuClick(it) }
    applyStyle()
  }

  /**
   * Always rebuilds rows, even for unchanged data; the index is clamped, e.g. with 5 chapters 7
   * becomes 4, -3 becomes 0, and an empty list gives -1.
   */
  fun setChapters(chapters: List<ChapterItem>, currentIndex: Int, playedChapterIds: Set<String>) {
    this.chapters = chapters
    this.playedChapterIds = playedChapterIds
    this.currentIndex = when {
      chapters.isEmpty() -> -1
      currentIndex < 0 -> 0
      currentIndex >= chapters.size -> chapters.lastIndex
      else -> currentIndex
    }
    refreshItems()
  }

  fun setPlayedChapterIds(playedChapterIds: Set<String>) {
    // Set equality compares contents, so passing a new set with the same ids skips the rebuild.
    if (this.playedChapterIds == playedChapterIds) {
      return
    }
    this.playedChapterIds = playedChapterIds
    refreshItems()
  }

  fun setCurrentIndex(currentIndex: Int) {
    // Ignored while there are no chapters; otherwise clamped like setChapters, e.g. 9 with 3
    // chapters becomes 2, and a no-op when the clamped value is already current.
    if (chapters.isEmpty()) return
    val safeIndex = currentIndex.coerceIn(0, chapters.lastIndex)
    if (safeIndex == this.currentIndex) return
    this.currentIndex = safeIndex
    this.refreshItems()
  }

  fun setVideoMode(isVideo: Boolean) {
    if (isVideoMode == isVideo) return
    isVideoMode = isVideo
    // Container colours are reapplied first, then rows are rebuilt so nodes, connectors and the
    // animation pick up the new palette.
    applyStyle()
    refreshItems()
  }

  fun setOnChapterClickListener(listener: (position: Int, chapter: ChapterItem) -> Unit) {
    onChapterClickListener = listener
  }

  fun setOnChapterMenuClickListener(listener: () -> Unit) {
    onChapterMenuClickListener = listener
  }

  fun setOnChapterScrollStateChangedListener(listener: (isScrolling: Boolean) -> Unit) {
    onScrollStateChangedListener = listener
  }

  private fun dispatchMenuClick(view: View) {
    onChapterMenuClickListener?.invoke()
  }

  private fun setupRecyclerView() {
    binding.rvChapterProgress.run {
      // 当前item之间某个item发变化时，不让它播放默认动画
      itemAnimator = null
      initRecyclerView {
        withLinearLayout {
          orientation = RecyclerView.HORIZONTAL
        }
        onBindAdapter {
          this@AILessonChapterProgressView.adapter.apply {
            // Rows are ChapterStepItem instances bound by ChapterStepAdapter.
            register(ChapterStepItem::class.java, ChapterStepAdapter())
          }
        }
      }
      addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
          // Drag start records the scroll offset so the end of the gesture can tell whether the
          // list actually moved.
          if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            userDragging = true
            scrollStartOffset = recyclerView.computeHorizontalScrollOffset()
          } else if (newState == RecyclerView.SCROLL_STATE_IDLE && userDragging) {
            // 手指抬起后惯性滚动结束时上报
            userDragging = false
            val endOffset = recyclerView.computeHorizontalScrollOffset()
            // A drag that ends at its starting offset, e.g. start 120 and end 120, logs nothing.
            if (endOffset != scrollStartOffset) {
              LessonAnalytics.trackEvent("chapter_bar_slide_click")
            }
          }
          // Settling counts as scrolling, so a drag followed by a fling goes DRAGGING to SETTLING
          // without a callback; the listener fires only when the flag flips.
          val scrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING
          if (isScrolling == scrolling) return
          isScrolling = scrolling
          onScrollStateChangedListener?.invoke(scrolling)
          updateFadeVisibility()
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
          // Fades are rechecked on every scroll step because which edges hide content changes as
          // the list moves.
          updateFadeVisibility()
        }
      })
    }
  }

  @SuppressLint("NotifyDataSetChanged")
  private fun refreshItems() {
    // Empty state clears the rows and any pending tap marker, so a later setChapters scrolls
    // normally.
    if (chapters.isEmpty() || currentIndex < 0) {
      adapter.setItems(emptyList())
      clickedIndex = null
      refreshLayout()
      return
    }
    val clickedIndexValue = clickedIndex
    if (clickedIndexValue != null) {
      // A tapped index that no longer exists in a shorter chapter list is dropped so it cannot
      // suppress scrolling forever.
      val canUpdate = (clickedIndexValue in chapters.indices)
      if (!canUpdate) {
        clickedIndex = null
      }
    }
    val items = chapters.mapIndexed { index, chapter ->
      ChapterStepItem(
          chapter = chapter,
          index = index,
          current = index == currentIndex,
          passed = playedChapterIds.contains(chapter.id),
          showConnector = index < chapters.lastIndex,
          connectorSolid = isConnectorSolid(index + 1)
      )
    }
    adapter.setItems(items)
    // Every row is rebound because current, passed and connector flags can change for rows that
    // did not move.
    adapter.notifyDataSetChanged()
    refreshLayout()

    // - 当上次点击事件是插队的，那此次更改为更新数据不需要执行滚动。因为已经在屏幕中
    // - 只有外部更改当前index跟随改动时，滚动到当前
    val clickedIndexNow = clickedIndex
    // After a tap, every refresh skips scrolling, including played-id updates, until currentIndex
    // equals the tapped index; that refresh clears the marker so later external changes scroll
    // again.
    if (clickedIndexNow != null) {
      // 在点击事件中已经插入过插队时
      if (clickedIndexNow == currentIndex) {
        // 只有当与外部所设置的 currentIndex 一致才清空 clickedIndex 保留外部 currentIndex 的更改联动
        clickedIndex = null
      }
    } else {
      scheduleScrollToCurrent()
    }
  }

  /**
   * The target is captured now and the scroll is posted to the list's queue, so it runs after this
   * call returns instead of mid-update.
   */
  private fun scheduleScrollToCurrent() {
    val target = currentIndex
    if (target < 0) return
    binding.rvChapterProgress.post { scrollToCurrentPosition(target) }
  }

  /**
   * No idle callback may reach the scroll listener after detach, so the scrolling state is reset
   * here and the listener is told scrolling stopped.
   */
  override fun onDetachedFromWindow() {
    userDragging = false
    if (isScrolling) {
      isScrolling = false
      onScrollStateChangedListener?.invoke(false)
    }
    super.onDetachedFromWindow()
  }

  /**
   * Skips while scrolling so a queued jump does not override a gesture or fling in progress.
   */
  private fun scrollToCurrentPosition(targetIndex: Int) {
    val rv = binding.rvChapterProgress
    if (isScrolling) return
    val layoutManager = rv.layoutManager as? LinearLayoutManager ?: return
    // 不需要滚动的场景（总内容宽度未超过视窗）：直接回到起始位置
    val range = rv.computeHorizontalScrollRange()
    val extent = rv.computeHorizontalScrollExtent()
    // When all rows fit in the visible width, the list is pinned to the start instead of being
    // offset.
    if (range <= extent) {
      layoutManager.scrollToPositionWithOffset(0, 0)
      refreshLayout()
      return
    }
    // 让当前项前一个节点也保持可见
    val targetOffset = (targetIndex - 1).coerceAtLeast(0)
    layoutManager.scrollToPositionWithOffset(targetOffset, 0)
    refreshLayout()
  }

  /**
   * Decides the style of the connector between targetIndex - 1 and targetIndex: solid only when
   * both chapters are played, and false when either index is out of range.
   */
  private fun isConnectorSolid(targetIndex: Int): Boolean {
    val from = chapters.getOrNull(targetIndex - 1) ?: return false
    val to = chapters.getOrNull(targetIndex) ?: return false
    return playedChapterIds.contains(from.id) && playedChapterIds.contains(to.id)
  }

  private fun getCurrentStyle(): ModeStyle = if (isVideoMode) DARK_STYLE else LIGHT_STYLE


  /**
   * Draws the rounded container through the base layout's background and drop shadow, then
   * replaces layer 1 of that background and recolours the divider and the menu icon and title.
   * Ends by rebinding rows so they pick up the new palette.
   */
  private fun applyStyle() {
    val style = getCurrentStyle()
    val cornerRadius = 20.dp
    setShapeBackground(
        shadowFillColor = style.containerShadowFillColor,
        startColor = style.containerStartColor,
        endColor = style.containerEndColor,
        strokeColor = style.containerStrokeColor,
        strokeWidth = 1.dp,
        cornerRadius = cornerRadius
    )
    val radii = FloatArray(8) { cornerRadius.toFloat() }
    setShadowConfig(
        ShadowConfig.Drop(
            radii = radii,
            innerFillColor = style.containerShadowFillColor,
            offsetY = 4.dp,
            shadowRadius = 12.dp,
            shadowColor = style.shadowColor
        )
    )
    // Runs after setShapeBackground because it needs the LayerDrawable background; if the
    // background is not one, it returns without change.
    updateBackground(style, cornerRadius)
    binding.topDivider.background = createRoundedDrawable(style.dividerColor, 1.dp)
    binding.iconImage.imageTintList = ColorStateList.valueOf(style.menuContentColor)
    binding.titleText.setTextColor(style.menuContentColor)
    refreshLayout()
    adapter.notifyDataSetChanged()
  }

  /**
   * Updates fades now and once more just before the next draw, when layout reflects the new rows
   * or scroll position.
   */
  private fun refreshLayout() {
    updateFadeVisibility()
    val list = binding.rvChapterProgress
    OneShotPreDrawListener.add(list) { updateFadeVisibility() }
  }

  /**
   * The local flag is true outside video mode: fades show only in the light style, and only on an
   * edge that still hides content (-1 is the left edge, 1 the right).
   */
  fun updateFadeVisibility() {
    val darkMode = !isVideoMode
    binding.fadeLeft.isVisible = darkMode && binding.rvChapterProgress.canScrollHorizontally(-1)
    binding.fadeRight.isVisible = darkMode && binding.rvChapterProgress.canScrollHorizontally(1)
  }

  /**
   * Replaces the layer at index 1 of the background with a gradient-and-stroke drawable in the
   * given palette, then redraws.
   */
  private fun updateBackground(style: ModeStyle, cornerRadius: Int) {
    val drawable = background as? LayerDrawable ?: return
    drawable.setDrawable(
        1,
        GradientStrokeDrawable(
            startColor = style.containerStartColor,
            endColor = style.containerEndColor,
            strokeColor = style.containerStrokeColor,
            strokeWidth = 1.dp,
            cornerRadius = cornerRadius
        )
    )
    invalidate()
  }

  /**
   * Inner class, so binding reads the outer view's current palette, chapters, currentIndex and
   * listeners at bind time.
   */
  private inner class ChapterStepAdapter : LayoutItemBinder<ChapterStepItem>() {

    override fun getLayoutResId(): Int = R.layout.ailesson_chapter_progress_item

    /**
     * Draws each row as either the current pill or a numbered node. Every visibility, layer type
     * and background is set in both branches because recycled views may carry the other state.
     */
    override fun onBindViewHolder(holder: KotlinViewHolder, item: ChapterStepItem) {
      val itemBinding = AilessonChapterProgressItemBinding.bind(holder.itemView)
      val style = getCurrentStyle()
      // 设置连接线
      itemBinding.viewConnector.isVisible = item.showConnector
      if (item.showConnector) {
        if (item.connectorSolid) {
          itemBinding.viewConnector.setLayerType(View.LAYER_TYPE_NONE, null)
          itemBinding.viewConnector.background =
            createConnectorDrawable(style.connectorSolidColor, dashed = false)
        } else {
          // Dashed connectors use a software layer; solid and hidden ones switch back to none so a
          // recycled view does not keep a software layer.
          itemBinding.viewConnector.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
          itemBinding.viewConnector.background =
            createConnectorDrawable(style.connectorDashedColor, dashed = true)
        }
      } else {
        itemBinding.viewConnector.setLayerType(View.LAYER_TYPE_NONE, null)
        itemBinding.viewConnector.background = null
      }
      // 设置数字普通样式
      itemBinding.flNumberNode.isVisible = !item.current
      itemBinding.llCurrentNode.isVisible = item.current
      if (item.current) {
        // Pill corners use a 16dp radius (32.dp / 2).
        itemBinding.llCurrentNode.background =
          createRoundedDrawable(style.currentPillFillColor, 32.dp / 2)
        startLottie(itemBinding)

        itemBinding.titleText.text = item.chapter.name
        itemBinding.titleText.setTextColor(style.nodeTextColor)
      } else {
        stopLottie(itemBinding)
        // 设置底图样式
        bindNumberNode(itemBinding, item, style)
        // 设置序号样式
        itemBinding.subtitleText.text = (item.index + 1).toString()
        itemBinding.subtitleText.setTextColor(style.nodeTextColor)
        itemBinding.subtitleText.alpha = if (item.passed) 1f else style.nodeUnpassedTextAlpha
      }
      // The chapter index is stored on the view so the click handler reads the row's current index
      // when the tap happens.
      holder.itemView.setTag(R.id.ailesson_chapter_index, item.index)
      holder.itemView.onClick { view -> handleItemClick(holder, view) }
    }

    /**
     * Ignores taps on the current chapter, a row whose index is no longer valid, or when no
     * listener is set. Otherwise it records clickedIndex before calling the listener, so any
     * refresh the listener causes skips the automatic scroll.
     */
    private fun handleItemClick(holder: KotlinViewHolder, view: View) {
      val index = holder.itemView.getTag(R.id.ailesson_chapter_index) as? Int ?: return
      val chapter = chapters.getOrNull(index) ?: return
      if (index == currentIndex) return
      val listener = onChapterClickListener ?: return
      clickedIndex = index
      listener.invoke(index, chapter)
    }

    /**
     * Video chapters get a 40x26dp capsule (radius 13dp, half the height) with an icon and the
     * number placed 9dp from the end. Other chapters get a 26dp circle with the number centred.
     * Unplayed chapters dim the icon to 0.5 alpha.
     */
    private fun bindNumberNode(
        binding: AilessonChapterProgressItemBinding,
        item: ChapterStepItem,
        style: ModeStyle
    ) {
      val isVideo = item.chapter.hasVideo
      val fillColor = if (item.passed) style.nodePassedFillColor else style.nodeUnpassedFillColor
      val containerWidth = if (isVideo) 40.dp else 26.dp
      val containerHeight = 26.dp
      binding.flNumberNode.layoutParams = (binding.flNumberNode.layoutParams).apply {
        width = containerWidth
        height = containerHeight
      }
      val background =
        if (isVideo) createRoundedDrawable(fillColor, containerHeight / 2) else createCircleDrawable(
            fillColor)
      binding.flNumberNode.background = background
      binding.iconImage.apply {
        isVisible = isVideo
        alpha = if (item.passed) 1f else 0.5f
        if (isVideo) {
          setImageResource(if (isVideoMode) R.drawable.ailesson_chapter_progress_video_dark
              else R.drawable.ailesson_chapter_progress_video_light
          )
        } else {
          setImageDrawable(null)
        }
      }
      // Margins and gravity are reset for both cases because recycled rows may still carry the
      // video layout.
      val subtitleLp = binding.subtitleText.layoutParams as FrameLayout.LayoutParams
      subtitleLp.gravity = if (isVideo) (Gravity.END or Gravity.CENTER_VERTICAL) else Gravity.CENTER
      subtitleLp.marginEnd = if (isVideo) 9.dp else 0
      subtitleLp.marginStart = 0
      binding.subtitleText.layoutParams = subtitleLp
    }

    /**
     * Recycling stops the animation and hides it; detaching only stops it, so
     * onViewAttachedToWindow can restart it on the current row.
     */
    override fun onViewRecycled(holder: KotlinViewHolder) {
      val itemBinding = AilessonChapterProgressItemBinding.bind(holder.itemView)
      stopLottie(itemBinding)
    }

    override fun onViewDetachedFromWindow(holder: KotlinViewHolder) {
      val itemBinding = AilessonChapterProgressItemBinding.bind(holder.itemView)
      stopLottie(itemBinding, setLottieGone = false)
    }

    override fun onViewAttachedToWindow(holder: KotlinViewHolder) {
      val itemBinding = AilessonChapterProgressItemBinding.bind(holder.itemView)
      if (itemBinding.llCurrentNode.visibility == View.VISIBLE) {
        // 当前itemView
        startLottie(itemBinding)
      }
    }

    /**
     * Restarts from progress 0 and picks the asset by the current palette. Equality with
     * DARK_STYLE holds only in video mode because the two palettes differ, and the animation loops
     * until stopLottie.
     */
    private fun startLottie(itemBinding: AilessonChapterProgressItemBinding) {
      itemBinding.lottieView.isVisible = true
      itemBinding.lottieView.cancelAnimation()
      itemBinding.lottieView.progress = 0f
      if (getCurrentStyle() == DARK_STYLE) {
        itemBinding.lottieView.setAnimation("yinbo_bai/yinbo_bai.json")
      } else {
        itemBinding.lottieView.setAnimation("yinbo_hei/yinbo_hei.json")
      }
      itemBinding.lottieView.repeatCount = LottieDrawable.INFINITE
      itemBinding.lottieView.playAnimation()
    }

    private fun stopLottie(itemBinding: AilessonChapterProgressItemBinding, setLottieGone: Boolean = true) {
      itemBinding.lottieView.cancelAnimation()
      itemBinding.lottieView.progress = 0f
      if (setLottieGone) {
        itemBinding.lottieView.isGone = true
      }
    }
  }

  /**
   * Dashed connectors draw 0.5dp dashes with 3dp gaps at 1.3dp stroke width, and round caps make
   * each dash nearly a dot. Solid connectors are a filled rectangle with corner radius derived
   * from half the 1.3dp stroke width.
   */
  private fun createConnectorDrawable(
      @ColorInt color: Int,
      dashed: Boolean
  ): Drawable {
    return if (dashed) {
      DashedLineDrawable(
          color = color,
          strokeWidth = 1.3.dp.toFloat(),
          dashOn = 0.5.dp.toFloat(),
          dashOff = 3.dp.toFloat()
      )
    } else {
      GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = (1.3.dp / 2).toFloat()
        setColor(color)
      }
    }
  }

  private fun createCircleDrawable(@ColorInt color: Int): GradientDrawable = GradientDrawable().apply {
    shape = GradientDrawable.OVAL
    setColor(color)
  }

  private fun createRoundedDrawable(@ColorInt color: Int, radius: Int): GradientDrawable =
    GradientDrawable().apply {
      shape = GradientDrawable.RECTANGLE
      cornerRadius = radius.toFloat()
      setColor(color)
    }

  /**
   * id is matched against playedChapterIds, name fills the current pill, and hasVideo selects the
   * wider node with an icon.
   */
  data class ChapterItem(val id: String, val name: String, val hasVideo: Boolean)

  private data class ModeStyle(
      @ColorInt val containerStartColor: Int,
      @ColorInt val containerEndColor: Int,
      @ColorInt val containerShadowFillColor: Int,
      @ColorInt val containerStrokeColor: Int,
      @ColorInt val shadowColor: Int,
      @ColorInt val connectorSolidColor: Int,
      @ColorInt val connectorDashedColor: Int,
      @ColorInt val nodePassedFillColor: Int,
      @ColorInt val nodeUnpassedFillColor: Int,
      @ColorInt val currentPillFillColor: Int,
      @ColorInt val nodeTextColor: Int,
      val nodeUnpassedTextAlpha: Float,
      @ColorInt val dividerColor: Int,
      @ColorInt val menuContentColor: Int,
  )
  /**
   * Snapshot of one row; connectorSolid describes the connector leading to the next chapter.
   */
  private data class ChapterStepItem(
      val chapter: ChapterItem,
      val index: Int,
      val current: Boolean,
      val passed: Boolean,
      val showConnector: Boolean,
      val connectorSolid: Boolean
  )

  /**
   * Draws one horizontal dashed line across its bounds at the vertical centre; alpha and colour
   * filter changes go to the paint and trigger a redraw.
   */
  private class DashedLineDrawable(
      @ColorInt color: Int,
      strokeWidth: Float,
      dashOn: Float,
      dashOff: Float
  ) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      style = Paint.Style.STROKE
      this.color = color
      this.strokeWidth = strokeWidth
      strokeCap = Paint.Cap.ROUND
      pathEffect = DashPathEffect(floatArrayOf(dashOn, dashOff), 0f)
    }

    override fun draw(canvas: Canvas) {
      val centerY = bounds.exactCenterY()
      canvas.drawLine(bounds.left.toFloat(), centerY, bounds.right.toFloat(), centerY, paint)
    }

    override fun setAlpha(alpha: Int) {
      paint.alpha = alpha
      invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
      paint.colorFilter = colorFilter
      invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
  }
}
