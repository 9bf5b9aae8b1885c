/*
 * Top bar of the lesson screen with back, speed and action buttons, a title, a chapter progress
 * view and help and progress containers. Button clicks are forwarded to optional lambdas set by
 * the host, and chapter calls pass straight to the embedded progress view. Two flags decide the
 * look: setVideoMode reruns updateStyle, which repaints the background, the three buttons, the
 * progress view and the icon and title tints, while setBackgroundMaskVisible only swaps the
 * background. Each button is styled through its shape layout, a shadow and a gradient border
 * placed in layer 1 of its LayerDrawable background.
 */
package com.bytedance.edu.tutor.lesson.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.toColorInt
import androidx.core.view.isVisible
import clickext.onSingleClick
import clickext.onThrottleClick
import com.bytedance.edu.tutor.lesson.R
import com.bytedance.edu.tutor.lesson.databinding.AilessonTopBarViewBinding
import com.edu.venus.ShapeConstraintLayout
import com.edu.venus.ShapeShadow
import shapedrawable.GradientBorderDrawable
import uiutil.dp
import uiutil.toDp

class AILessonTopBarView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  /**
   * Colours for one look: the gradient ends, the fill used for both shape and shadow, and the 1 dp
   * border.
   */
  private data class ButtonStyle(
    val startColor: Int,
    val endColor: Int,
    val shadowFillColor: Int,
    val strokeColor: Int
  )

  private companion object {
    private val DARK_COLOR = "#161823".toColorInt()
    private val SHADOW_COLOR = "#1A24304D".toColorInt()
    private val WHITE_COLOR = Color.WHITE
    private val NORMAL_STYLE = ButtonStyle(
      startColor = "#F7F9FA".toColorInt(),
      endColor = "#FCFCFC".toColorInt(),
      shadowFillColor = "#FCFCFC".toColorInt(),
      strokeColor = Color.WHITE
    )
    /**
     * Used over video: a transparent gradient with translucent white fill and stroke, in place of
     * the light gradient and solid white stroke of NORMAL_STYLE.
     */
    private val VIDEO_STYLE = ButtonStyle(
      startColor = Color.TRANSPARENT,
      endColor = Color.TRANSPARENT,
      shadowFillColor = "#4DFFFFFF".toColorInt(),
      strokeColor = "#1FFFFFFF".toColorInt()
    )
  }

  /**
   * Inflated with this view as the parent, so the layout's views are attached directly to the bar.
   */
  private val binding = AilessonTopBarViewBinding.inflate(LayoutInflater.from(context), this)
  private var backClickListener: (() -> Unit)? = null
  private var speedClickListener: (() -> Unit)? = null
  private var actionClickListener: (() -> Unit)? = null
  /**
   * The defaults, not video and mask shown, make init produce the light masked style.
   */
  private var videoMode = false
  private var backgroundMaskVisible = true

  init {
    binding.aiLessonBackBtnWrapper.onSingleClick { onBackClick(it) }
    binding.aiLessonSpeedBtnWrapper.onSingleClick { onSpeedClick(it) }
    // Only the action button goes through onThrottleClick with a 1000 ms window; back and speed
    // use onSingleClick.
    binding.aiLessonActionBtnWrapper.onThrottleClick(1000L) { onActionClick(it) }
    setBackgroundResource(R.drawable.ailesson_top_bar_mask_light)

    // Lets children, such as the shadowed button wrappers, draw outside their own bounds.
    clipChildren = false
    clipToPadding = false
    // A parent that adds this bar with its own layout params replaces these.
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    updateStyle()
  }

  /**
   * A click does nothing until a listener has been set.
   */
  private fun onBackClick(view: View) {
    backClickListener?.invoke()
  }

  private fun onSpeedClick(view: View) {
    speedClickListener?.invoke()
  }

  private fun onActionClick(view: View) {
    actionClickListener?.invoke()
  }

  fun setBackClickListener(click: () -> Unit) {
    backClickListener = click
  }

  fun setSpeedClickListener(click: () -> Unit) {
    speedClickListener = click
  }

  fun setActionClickListener(click: () -> Unit) {
    actionClickListener = click
  }

  /**
   * A null or blank title is ignored and the previous text stays.
   */
  fun setTitle(text: String?) {
    if (text.isNullOrBlank()) return
    binding.titleText.text = text
  }

  fun setVideoMode(enabled: Boolean) {
    // Skips the full restyle when the mode is unchanged.
    if (videoMode == enabled) return
    videoMode = enabled
    updateStyle()
  }

  fun setBackgroundMaskVisible(visible: Boolean) {
    if (backgroundMaskVisible == visible) return
    backgroundMaskVisible = visible
    updateBackground()
  }

  fun setChapters(chapters: List<AILessonChapterProgressView.ChapterItem>, currentIndex: Int, playedChapterIds: Set<String>) {
    binding.progressView.setChapters(chapters, currentIndex, playedChapterIds)
  }

  fun setCurrentChapterIndex(index: Int) {
    binding.progressView.setCurrentIndex(index)
  }

  fun setPlayedChapterIds(ids: Set<String>) {
    binding.progressView.setPlayedChapterIds(ids)
  }

  fun setOnChapterClickListener(listener: (Int, AILessonChapterProgressView.ChapterItem) -> Unit) {
    binding.progressView.setOnChapterClickListener(listener)
  }

  fun setOnChapterMenuClickListener(listener: () -> Unit) {
    binding.progressView.setOnChapterMenuClickListener(listener)
  }

  fun setOnChapterScrollStateChangedListener(listener: (Boolean) -> Unit) {
    binding.progressView.setOnChapterScrollStateChangedListener(listener)
  }

  /**
   * Hides progress, help and back; showCloseButton can later bring back only the back container.
   */
  fun hideSecondaryControls() {
    binding.progressContainer.isVisible = false
    binding.helpContainer.isVisible = false
    binding.backContainer.isVisible = false
  }

  fun showCloseButton() {
    binding.backContainer.isVisible = true
  }

  /**
   * Close and back share the same listener slot, so setting one replaces the other.
   */
  fun setCloseClickListener(closeClick: () -> Unit) {
    setBackClickListener(closeClick)
  }

  private fun updateStyle() {
    val style = if (videoMode) VIDEO_STYLE else NORMAL_STYLE
    val foregroundColor = if (videoMode) WHITE_COLOR else DARK_COLOR
    // A transparent tint in video mode leaves the buttons without a visible shadow.
    val shadowTintColor = if (videoMode) Color.TRANSPARENT else SHADOW_COLOR

    updateBackground()
    applyButtonStyle(binding.aiLessonBackBtnWrapper, style, shadowTintColor)
    applyButtonStyle(binding.aiLessonSpeedBtnWrapper, style, shadowTintColor)
    applyButtonStyle(binding.aiLessonActionBtnWrapper, style, shadowTintColor)
    binding.progressView.setVideoMode(videoMode)

    binding.shareIcon.imageTintList = ColorStateList.valueOf(foregroundColor)
    binding.titleText.setTextColor(foregroundColor)
    binding.backIcon.imageTintList = ColorStateList.valueOf(foregroundColor)
  }

  private fun updateBackground() {
    // With the mask hidden the background stays null in either mode, including when updateStyle
    // calls this on a mode change.
    if (!backgroundMaskVisible) {
      background = null
      return
    }

    setBackgroundResource(
      if (videoMode) {
        R.drawable.ailesson_top_bar_mask_video
      } else {
        R.drawable.ailesson_top_bar_mask_light
      }
    )
  }

  private fun applyButtonStyle(container: ShapeConstraintLayout, style: ButtonStyle, shadowTintColor: Int) {
    val radius = 20.dp
    // Eight values are the x and y radii of the four corners, all 20 dp.
    val cornerRadii = FloatArray(8) { radius.toFloat() }
    container.updateShape(
      fillColor = style.shadowFillColor,
      fillGradientStartColor = style.startColor,
      fillGradientEndColor = style.endColor,
      borderColor = style.strokeColor,
      borderWidth = 1.dp,
      cornerLength = radius
    )
    container.applyShadow(
      ShapeShadow.Params(
        cornerRadii = cornerRadii,
        fillColor = style.shadowFillColor,
        elevationPx = 4.toDp(),
        shadowRadiusPx = 12.toDp(),
        shadowTintColor = shadowTintColor
      )
    )
    // The border step runs last and only takes effect if the container's background is a
    // LayerDrawable.
    applyButtonBorder(container, style, radius)
  }

  private fun applyButtonBorder(container: ShapeConstraintLayout, style: ButtonStyle, radius: Int) {
    val backgroundLayerDrawable = container.background as? LayerDrawable ?: return
    val borderDrawable = GradientBorderDrawable(
      startColor = style.startColor,
      endColor = style.endColor,
      borderColor = style.strokeColor,
      borderWidth = 1.dp,
      radius = radius
    )
    // Replaces layer index 1, which must already exist in that drawable; invalidate then redraws
    // the button.
    backgroundLayerDrawable.setDrawable(1, borderDrawable)
    container.invalidate()
  }
}
