/*
 * Shows a dismissible guide bubble with a Markdown title, an optional subtitle and avatar, and an
 * arrow placed under a caller-given x position. applyDecision drives each showing: it cancels any
 * pending timer, then either hides or applies the style, binds text sized to the available width,
 * makes the view visible, sizes the avatar after the next layout pass and arms an auto-dismiss
 * timer on the main looper. Bubble width is the available width (or the screen width) minus two
 * screen margins, never less than the fixed paddings, gaps and close button added together. Text
 * max width is that bubble width minus the same parts. The close button and the timer both end in
 * dismiss, but only the timer reports onAutoDismiss, and only when the view was visible.
 */
package com.bytedance.edu.tutor.solution.wrongbookguide

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.databinding.ViewWrongBookGuideBubbleBinding

import display.DisplayUtils

import markdown.MarkdownConfig

import kotlin.math.roundToInt

/**
 * Starts GONE and becomes visible only through applyDecision with a visible decision.
 */
class WrongBookGuideBubbleView(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Inflated with attachToParent set to true, so the layout's children are added directly to
     * this FrameLayout.
     */
    private val binding = ViewWrongBookGuideBubbleBinding.inflate(LayoutInflater.from(context), this, true)
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single runnable instance lets removeCallbacks cancel exactly the pending timer.
     */
    private val autoDismissRunnable = Runnable { autoDismiss() }

    /**
     * Null means the screen width is used instead; setAvailableWidth stores only positive values.
     */
    private var availableWidth: Int? = null

    /**
     * Holds the style of the last shown decision and is kept after hiding, so the width helpers
     * keep using it.
     */
    private var style: WrongBookGuideStyle = WrongBookGuideStyle.LEGACY

    /**
     * Cleared on every dismiss; otherwise it holds the id of the last shown decision.
     */
    var thirdKnowledgeId: Long? = null
        private set

    var onAutoDismiss: (() -> Unit)? = null

    var onManualClose: (() -> Unit)? = null

    init {
        // With clipping off, children that extend past this view's bounds or padding still draw.
        clipChildren = false
        clipToPadding = false
        visibility = View.GONE
        binding.tvTitle.apply {
            markdownConfig = MarkdownConfig(overrideSpDimenUnit = "dp")
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            maxLines = 1
            isSingleLine = true
        }
        binding.tvSubtitle.apply {
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            maxLines = 1
            isSingleLine = true
        }
        // A manual close hides without firing onAutoDismiss and then reports onManualClose.
        binding.ivClose.setOnClickListener {
            dismiss(notify = false)
            onManualClose?.invoke()
        }
    }

    fun applyDecision(decision: WrongBookGuideDecision) {
        // Cancelling first stops a timer left from an earlier decision from hiding this one.
        handler.removeCallbacks(autoDismissRunnable)
        if (!decision.visible) {
            hide()
            return
        }

        thirdKnowledgeId = decision.thirdKnowledgeId
        style = decision.style
        applyStyle(style)
        bindText(decision)
        visibility = View.VISIBLE
        // layoutAvatar reads llBubble.measuredHeight, which is only current after the layout pass
        // that the text and visibility changes trigger.
        post { layoutAvatar() }
        // A zero or negative delay disables auto-dismiss; the decision's default is 8000 ms.
        if (decision.autoDismissMillis > 0) {
            handler.postDelayed(autoDismissRunnable, decision.autoDismissMillis)
        }
    }

    fun hide() {
        dismiss(notify = false)
    }

    /**
     * Leaves visibility as it is; after this call, no timer is pending and neither callback fires.
     */
    fun reset() {
        handler.removeCallbacks(autoDismissRunnable)
        onAutoDismiss = null
        onManualClose = null
    }

    /**
     * Clamps the arrow's left margin so the arrow stays inside the bubble width. Example: with a
     * bubble width of 300 and an arrow width of 24, the maximum margin is 276; a centerX of 150
     * gives 138, a centerX of 5 gives -7, raised to 0, and a centerX of 295 gives 283, lowered to
     * 276.
     */
    fun updateArrowPosition(centerX: Int) {
        val arrowWidth = binding.ivArrow.measuredWidth.takeIf { it > 0 }
            ?: resources.getDimensionPixelSize(R.dimen.wrong_book_guide_arrow_width)
        val bubbleWidth = binding.flBubbleContainer.measuredWidth.takeIf { it > 0 } ?: measuredWidth
        val maxMargin = (bubbleWidth - arrowWidth).coerceAtLeast(0)
        val leftMargin = (centerX - arrowWidth / 2).coerceIn(0, maxMargin)
        // LayoutParams here resolves to FrameLayout.LayoutParams, so the arrow's parent must
        // supply that type or the cast throws.
        val params = binding.ivArrow.layoutParams as LayoutParams
        params.leftMargin = leftMargin
        binding.ivArrow.layoutParams = params
    }

    fun getBubbleContainerHeight(): Int {
        // Before measurement, falls back to this whole view's measured height.
        return binding.flBubbleContainer.measuredHeight.takeIf { it > 0 } ?: measuredHeight
    }

    fun getBubbleContainerView(): FrameLayout = binding.flBubbleContainer

    fun getBubbleContainerStartOffsetX(): Int {
        // A left of 0 is treated as not yet laid out, so the root's start padding is returned
        // instead.
        return binding.flBubbleContainer.left.takeIf { it > 0 } ?: binding.flRoot.paddingStart
    }

    fun getDefaultArrowCenterOffsetX(): Int {
        return if (style == WrongBookGuideStyle.AVATAR) {
            resources.getDimensionPixelSize(R.dimen.wrong_book_guide_avatar_default_arrow_center_offset)
        } else {
            // For the legacy style, this is the centre of this view, which is 0 before
            // measurement.
            measuredWidth / 2
        }
    }

    /**
     * Non-positive widths are stored as null. An unchanged value returns early, so repeated calls
     * from layout code do not trigger requestLayout again.
     */
    fun setAvailableWidth(widthPx: Int?) {
        val sanitized = widthPx?.takeIf { it > 0 }
        if (availableWidth == sanitized) {
            return
        }
        availableWidth = sanitized
        val maxTextWidth = computeMaxTextWidth()
        binding.tvTitle.maxWidth = maxTextWidth
        binding.tvTitle.setMarkdownMaxWidth(maxTextWidth)
        binding.tvSubtitle.maxWidth = maxTextWidth
        val bubbleParams = binding.flBubbleContainer.layoutParams as ViewGroup.MarginLayoutParams
        bubbleParams.width = computeBubbleWidth()
        binding.flBubbleContainer.layoutParams = bubbleParams
        requestLayout()
        // Resizes the avatar once the new width has been measured.
        post { layoutAvatar() }
    }

    fun getRootMeasureExtraWidth(): Int {
        // getContainerStartPadding returns 0, so this is always 0.
        return getContainerStartPadding(style)
    }

    fun getGuideStyle(): WrongBookGuideStyle = style

    fun getArrowView(): ImageView = binding.ivArrow

    private fun dismiss(notify: Boolean) {
        // Captured before the view is set to GONE, so onAutoDismiss fires only on a
        // visible-to-gone change, never for a view that was already hidden.
        val shouldNotify = visibility == View.VISIBLE
        handler.removeCallbacks(autoDismissRunnable)
        visibility = View.GONE
        thirdKnowledgeId = null
        if (notify && shouldNotify) {
            onAutoDismiss?.invoke()
        }
    }

    private fun autoDismiss() {
        dismiss(notify = true)
    }

    /**
     * Sets visibilities, paddings, margins and minimum height for the style; the legacy style
     * hides the avatar, the subtitle and the spacer.
     */
    private fun applyStyle(style: WrongBookGuideStyle) {
        val isAvatar = style == WrongBookGuideStyle.AVATAR
        val paddingTop = getPaddingTop(style)
        val paddingEnd = getPaddingEnd(style)
        val paddingBottom = getPaddingBottom(style)
        val closeButtonMargin = getCloseButtonMargin(style)
        val containerStartPadding = getContainerStartPadding(style)
        binding.ivAvatar.visibility = if (isAvatar) View.VISIBLE else View.GONE
        binding.tvSubtitle.visibility = if (isAvatar) View.VISIBLE else View.GONE
        binding.vAvatarSpacer.visibility = if (isAvatar) View.VISIBLE else View.GONE
        binding.tvSubtitle.alpha = if (isAvatar) 0.7f else 1f
        // Only the start padding changes; the root's other paddings are kept.
        binding.flRoot.setPaddingRelative(
            containerStartPadding,
            binding.flRoot.paddingTop,
            binding.flRoot.paddingEnd,
            binding.flRoot.paddingBottom
        )
        binding.tvTitle.gravity = Gravity.START or Gravity.CENTER_VERTICAL

        binding.llBubble.setPaddingRelative(
            resources.getDimensionPixelSize(R.dimen.wrong_book_guide_bubble_padding_start),
            paddingTop,
            paddingEnd,
            paddingBottom
        )
        (binding.llTextContainer.layoutParams as LinearLayout.LayoutParams).marginStart =
            if (isAvatar) {
                resources.getDimensionPixelSize(R.dimen.wrong_book_guide_avatar_text_gap)
            } else {
                0
            }
        // Assigning the same params object again makes the view request a layout after the margin
        // change.
        binding.llTextContainer.layoutParams = binding.llTextContainer.layoutParams as LinearLayout.LayoutParams
        (binding.ivClose.layoutParams as LinearLayout.LayoutParams).marginStart = closeButtonMargin
        binding.ivClose.layoutParams = binding.ivClose.layoutParams as LinearLayout.LayoutParams
        val bubbleParams = binding.llBubble.layoutParams as ViewGroup.MarginLayoutParams
        bubbleParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        bubbleParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        binding.llBubble.layoutParams = bubbleParams
        binding.llBubble.minimumWidth = 0
        // The avatar style uses its own minimum height, which is also the fallback height used
        // when sizing the avatar.
        binding.llBubble.minimumHeight = if (isAvatar) {
            resources.getDimensionPixelSize(R.dimen.wrong_book_guide_avatar_bubble_min_height)
        } else {
            resources.getDimensionPixelSize(R.dimen.wrong_book_guide_bubble_min_height)
        }
        binding.llBubble.gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Blank strings count as missing. The title falls back to text and then to a string resource,
     * and the subtitle falls back to a resource; the subtitle is set even when the legacy style
     * hides it.
     */
    private fun bindText(decision: WrongBookGuideDecision) {
        val title = decision.titleText?.takeIf { it.isNotBlank() }
            ?: decision.text?.takeIf { it.isNotBlank() }
            ?: context.getString(R.string.wrong_book_guide_bubble_text)
        val subtitle = decision.subtitleText?.takeIf { it.isNotBlank() }
            ?: context.getString(R.string.wrong_book_guide_bubble_description)
        // Depends on style being set by applyStyle first, so the style's paddings go into the
        // width.
        val maxTextWidth = computeMaxTextWidth()
        binding.tvTitle.maxWidth = maxTextWidth
        binding.tvTitle.setMarkdownMaxWidth(maxTextWidth)
        binding.tvTitle.setLaTeXText(title)
        binding.tvSubtitle.maxWidth = maxTextWidth
        binding.tvSubtitle.text = subtitle

        val bubbleParams = binding.flBubbleContainer.layoutParams as ViewGroup.MarginLayoutParams
        bubbleParams.width = computeBubbleWidth()
        binding.flBubbleContainer.layoutParams = bubbleParams
    }

    /**
     * Example: an available width of 1000 with a screen margin of 16 gives 968. If the margins
     * make the result negative or small, the minimum width wins, so the bubble can be wider than
     * the available space.
     */
    fun computeBubbleWidth(): Int {
        return getAvailableWidthSource().coerceAtLeast(getMinBubbleContainerWidth())
    }

    /**
     * Subtracts the same parts that getMinBubbleContainerWidth adds. When the bubble is at its
     * minimum width, the text width therefore equals getStyleExtraWidth.
     */
    private fun computeMaxTextWidth(): Int {
        val bubbleWidth = computeBubbleWidth()
        val avatarGap = if (style == WrongBookGuideStyle.AVATAR) {
            computeSpacerWidth(
                binding.llBubble.measuredHeight.takeIf { it > 0 }
                    ?: resources.getDimensionPixelSize(R.dimen.wrong_book_guide_avatar_bubble_min_height)
            )
        } else {
            0
        }
        val closeButtonWidth = resources.getDimensionPixelSize(R.dimen.wrong_book_guide_close_size)
        val textWidth = bubbleWidth -
            (resources.getDimensionPixelSize(R.dimen.wrong_book_guide_bubble_padding_start) + getPaddingEnd(style)) -
            avatarGap -
            (if (style == WrongBookGuideStyle.AVATAR) resources.getDimensionPixelSize(R.dimen.wrong_book_guide_avatar_text_gap) else 0) -
            (closeButtonWidth + getCloseButtonMargin(style))
        return textWidth.coerceAtLeast(getStyleExtraWidth(style))
    }

    private fun getAvailableWidthSource(): Int {
        // The result can be negative; computeBubbleWidth then raises it to the minimum width.
        val availableSourceWidth = availableWidth ?: getSafeScreenWidth()
        return availableSourceWidth - resources.getDimensionPixelSize(
            R.dimen.wrong_book_guide_screen_margin
        ) * 2
    }

    private fun getMinBubbleContainerWidth(): Int {
        val avatarGap = if (style == WrongBookGuideStyle.AVATAR) {
            computeSpacerWidth(
                binding.llBubble.measuredHeight.takeIf { it > 0 }
                    ?: resources.getDimensionPixelSize(R.dimen.wrong_book_guide_avatar_bubble_min_height)
            )
        } else {
            0
        }
        val closeButtonWidth = resources.getDimensionPixelSize(R.dimen.wrong_book_guide_close_size)
        return resources.getDimensionPixelSize(R.dimen.wrong_book_guide_bubble_padding_start) +
            getPaddingEnd(style) +
            avatarGap +
            (if (style == WrongBookGuideStyle.AVATAR) resources.getDimensionPixelSize(R.dimen.wrong_book_guide_avatar_text_gap) else 0) +
            (closeButtonWidth + getCloseButtonMargin(style)) +
            getStyleExtraWidth(style)
    }

    /**
     * Sizes the avatar and its spacer from the bubble height. Example: a base height of 50 gives a
     * size of round(58.0) = 58 and a width of round(78.14) = 78. The top margin is the peek
     * dimension plus 50 minus 58, floored at 0.
     */
    private fun layoutAvatar() {
        if (style != WrongBookGuideStyle.AVATAR || binding.ivAvatar.visibility != View.VISIBLE) {
            return
        }
        val baseHeight = binding.llBubble.measuredHeight.takeIf { it > 0 }
            ?: resources.getDimensionPixelSize(R.dimen.wrong_book_guide_avatar_bubble_min_height)
        val size = scaleAvatarHeight(baseHeight)
        val width = scaleAvatarWidth(size)
        val topOffset = (resources.getDimensionPixelSize(R.dimen.wrong_book_guide_avatar_peek) + baseHeight - size).coerceAtLeast(0)
        val spacerParams = binding.vAvatarSpacer.layoutParams as LinearLayout.LayoutParams
        // Uses the same computeSpacerWidth as the width math, so the space reserved for the text
        // agrees with the space the avatar takes.
        spacerParams.width = computeSpacerWidth(baseHeight)
        binding.vAvatarSpacer.layoutParams = spacerParams
        val avatarParams = binding.ivAvatar.layoutParams as ViewGroup.MarginLayoutParams
        avatarParams.width = width
        avatarParams.height = size
        avatarParams.marginStart = resources.getDimensionPixelSize(R.dimen.wrong_book_guide_avatar_offset)
        avatarParams.topMargin = topOffset
        binding.ivAvatar.layoutParams = avatarParams
    }

    private fun scaleAvatarHeight(baseHeight: Int): Int {
        return (baseHeight * AVATAR_HEIGHT_RATIO).roundToInt()
    }

    private fun scaleAvatarWidth(scaledHeight: Int): Int {
        return (scaledHeight * AVATAR_SPACE_WIDTH_RATIO).roundToInt()
    }

    /**
     * The scaled avatar width minus the spacer inset and the bubble's start padding, floored at 0.
     * Example: a base height of 50 gives 78 before the insets are subtracted.
     */
    private fun computeSpacerWidth(baseHeight: Int): Int {
        val spacerWidth = scaleAvatarWidth(scaleAvatarHeight(baseHeight)) -
            resources.getDimensionPixelSize(R.dimen.wrong_book_guide_avatar_spacer_inset) -
            resources.getDimensionPixelSize(R.dimen.wrong_book_guide_bubble_padding_start)
        return spacerWidth.coerceAtLeast(0)
    }

    /**
     * Tries DisplayUtils first, then display metrics, then a fixed dimension, skipping any
     * non-positive value.
     */
    private fun getSafeScreenWidth(): Int {
        return DisplayUtils.getScreenWidth(context)
            .takeIf { it > 0 }
            ?: resources.displayMetrics.widthPixels.takeIf { it > 0 }
            ?: resources.getDimensionPixelSize(R.dimen.wrong_book_guide_screen_width)
    }

    private fun getStyleExtraWidth(style: WrongBookGuideStyle): Int {
        return if (style == WrongBookGuideStyle.LEGACY) {
            resources.getDimensionPixelSize(R.dimen.wrong_book_guide_legacy_extra_width)
        } else {
            // Styles other than legacy keep a text width of at least 1 px.
            1
        }
    }

    private fun getPaddingTop(style: WrongBookGuideStyle): Int {
        return if (style == WrongBookGuideStyle.LEGACY) {
            resources.getDimensionPixelSize(R.dimen.wrong_book_guide_legacy_padding_top)
        } else {
            resources.getDimensionPixelSize(R.dimen.wrong_book_guide_avatar_padding_top)
        }
    }

    private fun getPaddingEnd(style: WrongBookGuideStyle): Int {
        return if (style == WrongBookGuideStyle.LEGACY) {
            resources.getDimensionPixelSize(R.dimen.wrong_book_guide_legacy_padding_end)
        } else {
            resources.getDimensionPixelSize(R.dimen.wrong_book_guide_avatar_padding_end)
        }
    }

    private fun getPaddingBottom(style: WrongBookGuideStyle): Int {
        return if (style == WrongBookGuideStyle.LEGACY) {
            resources.getDimensionPixelSize(R.dimen.wrong_book_guide_legacy_padding_bottom)
        } else {
            resources.getDimensionPixelSize(R.dimen.wrong_book_guide_avatar_padding_bottom)
        }
    }

    private fun getCloseButtonMargin(style: WrongBookGuideStyle): Int {
        return if (style == WrongBookGuideStyle.LEGACY) {
            resources.getDimensionPixelSize(R.dimen.wrong_book_guide_legacy_close_margin)
        } else {
            resources.getDimensionPixelSize(R.dimen.wrong_book_guide_avatar_close_margin)
        }
    }

    private fun getContainerStartPadding(style: WrongBookGuideStyle): Int {
        // The style argument is ignored; every style gets 0.
        return 0
    }

    companion object {
        /**
         * Avatar height is 29/25 of the bubble height, and its width is that height times
         * AVATAR_SPACE_WIDTH_RATIO.
         */
        private const val AVATAR_HEIGHT_RATIO = 29f / 25f
        private const val AVATAR_SPACE_WIDTH_RATIO = 1.3472222f
    }
}
