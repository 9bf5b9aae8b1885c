/*
 * Draws a single horizontal row of answer or question pieces and lets child views sit on one blank
 * in that row. setQuestion turns OralTextBlock items into OralElement objects with gap elements
 * between them, measures them with a paint looked up by block class, and positions them by
 * gravity. onDraw then scales the row down to fit and draws each element at its offset. The first
 * SpaceElement acts as anchor: children are laid out around it and are drawn only when it exists.
 * setElementLayout and the paints must be set before setQuestion, since both are read while
 * elements are built and measured.
 */
package com.bytedance.edu.tutor.study.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.bytedance.edu.tutor.study.oral.model2.OralTextBlock
import kotlin.math.max
import kotlin.math.min

class OralQuestionView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val viewCache = mutableMapOf<Int, View>()
    /**
     * Keyed by the concrete OralTextBlock class of each element's block; a class without an entry
     * falls back to defaultPaint in both measuring and drawing.
     */
    val paintByClass = mutableMapOf<Class<out OralTextBlock>, Paint>()

    /**
     * Must be assigned before setQuestion or the first measure or draw, which read it for every
     * unmapped block.
     */
    lateinit var defaultPaint: Paint

    private var contentWidth = 0
    private var contentHeight = 0
    /**
     * First SpaceElement of the current row; null means child views are neither laid out nor
     * drawn.
     */
    private var anchorElement: OralElement.SpaceElement? = null
    private var maxWidth = 0
    private var maxHeight = 0
    private var spacing = 0
    private var spacingOverride: Int? = null

    private val elements = mutableListOf<OralElement<*>>()

    /**
     * Shrink factor from measureElements, never above 1; only applied in onDraw when autoScale is
     * true.
     */
    private var scale = 1f
    var gravity = Gravity.CENTER
    var autoScale = true

    init {
        // A ViewGroup skips onDraw unless this is cleared, and the row is painted in onDraw.
        // Clipping is turned off so children placed above or below the anchor may extend past the
        // bounds.
        setWillNotDraw(false)
        setClipChildren(false)
        setClipToOutline(false)
        setClipToPadding(false)
    }

    fun putPaints(vararg paintPair: Pair<Class<out OralTextBlock>, Paint>) {
        paintByClass.putAll(paintPair)
    }

    /**
     * Only stored; the values take effect on the next setQuestion, when createElements reads them.
     */
    fun setElementLayout(maxWidth: Int, maxHeight: Int, spacing: Int, spacingOverride: Int? = null) {
        this.maxWidth = maxWidth
        this.maxHeight = maxHeight
        this.spacing = spacing
        this.spacingOverride = spacingOverride
    }

    /**
     * Replaces the whole row, then measures so that content size and anchor are current before the
     * layout pass.
     */
    fun setQuestion(elements: List<OralTextBlock>) {
        this.elements.clear()
        this.elements.addAll(createElements(elements, maxWidth, maxHeight, spacing, spacingOverride))
        measureElements()
        requestLayout()
    }

    /**
     * Without an anchor every child is skipped.
     */
    override fun drawChild(canvas: Canvas, child: View?, drawingTime: Long) =
        if (anchorElement != null) super.drawChild(canvas, child, drawingTime) else true

    override fun onDraw(canvas: Canvas) {
        // Fallback for a draw that happens before any measure produced a content size.
        if (contentWidth == 0 || contentHeight == 0) {
            measureElements()
        }
        if (autoScale) {
            // The pivot is the same edge or centre that gravity aligns the row to, so shrinking
            // keeps the row in its aligned place.
            canvas.scale(scale, scale, getScaleCenterX(), getScaleCenterY())
        }
        super.onDraw(canvas)
        elements.forEach {
            canvas.save()
            canvas.translate(it.offsetX, it.offsetY)
            // The lookup uses the class of the wrapped block, matching the key that measureTotal
            // used.
            val paint = paintByClass[it.element.javaClass] ?: defaultPaint
            it.draw(canvas, paint)
            canvas.restore()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // With no limit on a side, that side grows to at least the content size. For example, an
        // unspecified width with measuredWidth 0 and content 300 becomes 300.
        if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(
                if (widthMode == MeasureSpec.UNSPECIFIED) {
                    max(measuredWidth, contentWidth)
                } else {
                    measuredWidth
                },
                if (heightMode == MeasureSpec.UNSPECIFIED) {
                    max(measuredHeight, contentHeight)
                } else {
                    measuredHeight
                }
            )
        }
        // Runs after the final measured size is set, because scale and offsets are derived from
        // measuredWidth and measuredHeight.
        measureElements()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Children are centred horizontally on the anchor. Vertically they are centred on it by
        // default, placed above it for TOP (bottomMargin as the gap) or below it for BOTTOM
        // (topMargin as the gap). Example: an anchor at offset (100,10) sized 40x30 gives centre
        // (120,25); a 20x20 child is placed at (110,15), or with TOP and no margin at top -10.
        val anchor = anchorElement ?: return
        val centerX = anchor.offsetX.toInt() + anchor.width / 2
        val centerY = anchor.offsetY.toInt() + anchor.height / 2
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) {
                continue
            }
            val layoutParams = child.layoutParams as? LayoutParams
            // -1 is the gravity FrameLayout.LayoutParams carry when none is set; it is treated as
            // CENTER.
            val gravity = layoutParams?.gravity
                .takeUnless { it == -1 }
                ?: Gravity.CENTER
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            val anchorStartX = centerX - childWidth / 2
            var anchorStartY = centerY - childHeight / 2
            when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.TOP -> {
                    anchorStartY = anchor.offsetY.toInt() - childHeight - (layoutParams?.bottomMargin ?: 0)
                }
                Gravity.BOTTOM -> {
                    anchorStartY = anchor.offsetY.toInt() + anchor.height + (layoutParams?.topMargin ?: 0)
                }
            }
            child?.layout(anchorStartX, anchorStartY, anchorStartX + childWidth, anchorStartY + childHeight)
        }
    }

    private fun measureElements() {
        // Content width is the sum of element widths; height is that of the tallest element.
        val (width, height) = measureTotal(elements) { (paintByClass[it.javaClass] ?: defaultPaint) }
        contentWidth = width
        contentHeight = height
        anchorElement = elements.filterIsInstance<OralElement.SpaceElement>().firstOrNull()

        val viewWidth = measuredWidth - paddingLeft - paddingRight
        val viewHeight = measuredHeight - paddingTop - paddingBottom
        // Until the view has a positive inner size, scale and offsets are left unchanged. Example:
        // inner 200x100 and content 400x50 give min(0.5, 1) = 0.5; content smaller than the view
        // keeps scale 1.
        if (viewWidth > 0 && viewHeight > 0) {
            scale = if (width > 0 && height > 0) {
                min(
                    (viewWidth.toFloat() / width).coerceAtMost(1f),
                    (viewHeight.toFloat() / height).coerceAtMost(1f)
                )
            } else {
                1f
            }
            layoutElements()
        }
    }

    /**
     * Elements sit side by side from getStartX, each centred on the content's middle line; gaps
     * are elements too, so they supply the spacing.
     */
    private fun layoutElements() {
        val centerY = getStartY() + contentHeight / 2
        var startX = getStartX()
        elements.forEach {
            val startY = centerY - it.height / 2
            it.offsetX = startX
            it.offsetY = startY
            startX += it.width
        }
    }

    /**
     * Uses the unscaled content width. Centred example: width 300, paddings 10 and 10, content 200
     * gives (300 - 10 + 10 - 200) / 2 = 50.
     */
    private fun getStartX() = when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
        Gravity.LEFT -> paddingLeft.toFloat()
        Gravity.RIGHT -> measuredWidth - paddingRight - contentWidth.toFloat()
        else -> (measuredWidth - paddingRight + paddingLeft - contentWidth.toFloat()) / 2
    }

    /**
     * Same rule vertically, giving the top of the content box whose middle layoutElements centres
     * elements on.
     */
    private fun getStartY() = when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
        Gravity.TOP -> paddingTop.toFloat()
        Gravity.BOTTOM -> measuredHeight - paddingBottom - contentHeight.toFloat()
        else -> (measuredHeight - paddingBottom + paddingTop - contentHeight.toFloat()) / 2
    }

    private fun getScaleCenterX() = when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
        Gravity.LEFT -> paddingLeft.toFloat()
        Gravity.RIGHT -> measuredWidth - paddingRight.toFloat()
        else -> (measuredWidth - paddingRight + paddingLeft.toFloat()) / 2
    }

    private fun getScaleCenterY() = when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
        Gravity.TOP -> paddingTop.toFloat()
        Gravity.BOTTOM -> measuredHeight - paddingBottom.toFloat()
        else -> (measuredHeight - paddingBottom + paddingTop.toFloat()) / 2
    }

    private fun getCenterX() = (measuredWidth - paddingRight + paddingLeft.toFloat()) / 2

    private fun getCenterY(): Float {
        return when (gravity) {
            Gravity.BOTTOM -> measuredHeight - paddingBottom - contentHeight / 2f
            else -> (measuredHeight - paddingBottom + paddingTop.toFloat()) / 2
        }
    }

    companion object {

        /**
         * A StackElement gets its top and bottom paints assigned before measure, since those parts
         * may map to different paints. Example: widths 30, 8, 50 with heights 20, 0, 40 return
         * (88, 40); an empty list returns (0, 0).
         */
        fun measureTotal(list: List<OralElement<*>>, paintOf: (OralTextBlock) -> Paint): Pair<Int, Int> {
            var totalWidth = 0
            var totalHeight = 0
            list.forEach {
                if (it is OralElement.StackElement) {
                    paintOf(it.top.element)
                    it.topPaint = paintOf(it.top.element)
                    it.bottomPaint = paintOf(it.bottom.element)
                }
                it.measure(paintOf(it.element))
                totalWidth += it.width
                totalHeight = max(it.height, totalHeight)
            }
            return Pair(totalWidth, totalHeight)
        }

        fun createElements(
            list: List<OralTextBlock>,
            width: Int,
            height: Int,
            spacing: Int,
            spacingOverride: Int?
        ): List<OralElement<*>> {
            // Output alternates element, gap, element, so n blocks give 2n - 1 entries and an
            // empty list gives none. SpaceElements are sized from width and height.
            val temps = mutableListOf<OralElement<*>>()
            if (list.isNotEmpty()) {
                // Overwritten at the end of each pass, so whenever i != 0 it holds the previous
                // element.
                var lastElement = OralElement.create(list.first())
                for (i in list.indices) {
                    val item = list[i]
                    val element = OralElement.create(item)
                    val isSpace = element is OralElement.SpaceElement
                    if (isSpace) {
                        (element as OralElement.SpaceElement).updateSize(width, height)
                    }
                    // A margin goes between neighbouring elements; its width depends on their kinds.
                    if (i != 0) {
                        // The cast relies on OralElement.create returning an IndentElement for
                        // LineBreak. Next to a SpaceElement the gap is spacingOverride, or spacing
                        // when that is null. It is 0 when a ScaledTextElement follows a
                        // non-StyledTextElement or precedes one. Otherwise it is spacing. Example:
                        // text, space, text gets the override width for both gaps.
                        val gap = OralElement.create(OralTextBlock.LineBreak)
                        (gap as OralElement.IndentElement).width2 =
                            if (lastElement is OralElement.SpaceElement || isSpace) {
                                spacingOverride ?: spacing
                            } else if (lastElement is OralElement.ScaledTextElement && element !is OralElement.StyledTextElement) {
                                0
                            } else if (lastElement !is OralElement.StyledTextElement && element is OralElement.ScaledTextElement) {
                                0
                            } else {
                                spacing
                            }
                        temps.add(gap)
                    }
                    temps.add(element)
                    lastElement = element

                    if (i == list.size - 1) {
                        break
                    }
                }
            }
            return temps
        }
    }
}
