/*
 * Wraps each OralTextBlock kind in an element that measures itself with a given Paint and then
 * draws with its top-left at the current canvas origin. FACTORY maps each block subtype to its
 * element class, and StackElement uses it to build nested top and bottom children. measure must
 * run before draw, because draw positions content from the width and height that measure stores.
 * Text elements do nothing when given a null paint, and they change the paint's text size only for
 * the length of one call.
 */
package com.bytedance.edu.tutor.study.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import com.bytedance.edu.tutor.study.oral.model2.OralTextBlock

/**
 * 可绘制元素 View
 */
sealed class OralElement<out T : OralTextBlock>(public val element: T) {
    /**
     * Implementations report their size through setSize, and a null paint leaves the previous size
     * untouched.
     */
    public abstract fun measure(paint: Paint?): Unit

    /**
     * Text elements translate the canvas and do not restore it, so callers should wrap each call
     * in save and restore.
     */
    public abstract fun draw(canvas: Canvas, paint: Paint?): Unit

    /**
     * 第一次 measure 获取 view 尺寸
     */
    public var width: Int = 0

    public var height: Int = 0

    public var offsetX: Float = 0.0F

    public var offsetY: Float = 0.0F

    @JvmName(name = "setSize")
    protected final fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    public open class TextElement(element: OralTextBlock.TextContent2) : OralElement<OralTextBlock.TextContent2>(element) {
        private val text: String
            get() = element.content

        override fun measure(paint: Paint?) {
            if (paint == null) {
                return
            }
            val fontMetrics = paint.fontMetrics
            val rect = Rect()
            paint.getTextBounds(text, 0, text.length, rect)
            // Width is the advance width of the text and height is descent minus ascent; both are
            // truncated to Int.
            setSize(paint.measureText(text).toInt(), (fontMetrics.descent - fontMetrics.ascent).toInt())
        }

        override fun draw(canvas: Canvas, paint: Paint?) {
            if (paint == null) {
                return
            }
            // Ascent is negative, so moving down by -ascent (30 for an ascent of -30) puts the
            // baseline where the top of the element starts at y = 0.
            canvas.translate(0.0F, -paint.fontMetrics.ascent)
            canvas.drawText(text, 0, text.length, 0.0F, 0.0F, paint)
        }
    }

    /**
     * Adds no behaviour of its own and measures and draws exactly like TextElement.
     */
    class StyledTextElement(element: OralTextBlock.TitleContent) : TextElement(element) {

    }

    class ScaledTextElement(element: OralTextBlock.ParagraphContent) : OralElement<OralTextBlock.ParagraphContent>(element) {
        private val fontMetrics: Paint.FontMetrics = Paint.FontMetrics()

        private val text: String
            get() = element.content

        override fun measure(paint: Paint?) {
            if (paint == null) {
                return
            }
            paint.getFontMetrics(fontMetrics)
            val rect = Rect()
            paint.getTextBounds(text, 0, text.length, rect)
            // Line height at the paint's full size, taken before the size is reduced.
            val fullHeight = (fontMetrics.descent - fontMetrics.ascent).toInt()
            val textSize = paint.textSize
            // Text is drawn at 70% size, shifted by half of its own height
            paint.textSize = 0.7F * textSize
            paint.getFontMetrics(fontMetrics)
            val measuredWidth = paint.measureText(text)
            // Full-size line height plus half the 70% line height, for example 40 + 28 / 2 = 54;
            // the width is measured at the reduced size.
            val totalHeight = fullHeight + (fontMetrics.descent - fontMetrics.ascent).toInt() / 2
            // The paint belongs to the caller, so its original size is put back before returning.
            paint.textSize = textSize
            setSize(measuredWidth.toInt(), totalHeight)
        }

        override fun draw(canvas: Canvas, paint: Paint?) {
            if (paint == null) {
                return
            }
            val textSize = paint.textSize
            paint.textSize = 0.7F * textSize
            // Metrics are read again at the reduced size so that the translate below uses the
            // smaller ascent.
            paint.getFontMetrics(fontMetrics)
            canvas.translate(0.0F, -fontMetrics.ascent)
            canvas.drawText(text, 0, text.length, 0.0F, 0.0F, paint)
            paint.textSize = textSize
        }
    }

    class StackElement(element: OralTextBlock.SplitContent) : OralElement<OralTextBlock.SplitContent>(element) {
        /**
         * Both must be set before measure, otherwise the children skip measuring and keep a size
         * of 0.
         */
        public var topPaint: Paint? = null
        public var bottomPaint: Paint? = null
        /**
         * Children are built as soon as the element is constructed, and stacks can nest
         * recursively through the factory.
         */
        public val top: OralElement<*> = FACTORY.create(element.top)
        public val bottom: OralElement<*> = FACTORY.create(element.bottom)

        override fun measure(paint: Paint?) {
            if (paint == null) {
                return
            }
            top.measure(topPaint)
            bottom.measure(bottomPaint)
            // The width is the wider child, and the height adds the divider's stroke width, for
            // example top 30x20, bottom 50x22 and stroke 2 give 50x44.
            setSize(Math.max(top.width, bottom.width), (top.height + bottom.height + paint.strokeWidth).toInt())
        }

        override fun draw(canvas: Canvas, paint: Paint?) {
            if (paint == null) {
                return
            }
            canvas.save()
            // Centres the top child horizontally, (50 - 30) / 2 = 10 in the example above.
            canvas.translate((width - top.width) / 2.0F, 0.0F)
            top.draw(canvas, topPaint)
            canvas.restore()
            // Divider line between the two parts
            canvas.translate(0.0F, top.height.toFloat())
            canvas.drawLine(0.0F, 0.0F, width.toFloat(), 0.0F, paint)
            // This translation and the one before the line are not restored, so the canvas stays
            // shifted for the caller.
            canvas.translate((width - bottom.width) / 2.0F, 0.0F)
            canvas.save()
            bottom.draw(canvas, bottomPaint)
            canvas.restore()
        }
    }

    /**
     * measure leaves the size unchanged, so the size comes only from updateSize.
     */
    class SpaceElement(element: OralTextBlock.EmptyBlock) : OralElement<OralTextBlock.EmptyBlock>(element) {

        public fun updateSize(width: Int, height: Int) {
            setSize(width, height)
        }

        override fun draw(canvas: Canvas, paint: Paint?) {
        }

        override fun measure(paint: Paint?) {
        }
    }

    class IndentElement(element: OralTextBlock.LineBreak) : OralElement<OralTextBlock.LineBreak>(element) {
        public final var width2: Int = 0

        override fun measure(paint: Paint?) {
            // Height is fixed at 1 and the width is whatever the caller put in width2 before
            // measuring; the paint is ignored.
            setSize(width2, 1)
        }

        override fun draw(canvas: Canvas, paint: Paint?) {
        }
    }

    public companion object FACTORY {

        public final fun create(element: OralTextBlock): OralElement<*> {
            // TitleContent is a TextContent2, so its branch must come before TextContent2,
            // otherwise titles would become plain TextElements; because this when is used as a
            // value with no else, any new OralTextBlock subtype needs its own branch here before
            // the code compiles.
            return when (element) {
                is OralTextBlock.TitleContent -> StyledTextElement(element)
                is OralTextBlock.ParagraphContent -> ScaledTextElement(element)
                is OralTextBlock.TextContent2 -> TextElement(element)
                is OralTextBlock.SplitContent -> StackElement(element)
                is OralTextBlock.EmptyBlock -> SpaceElement(element)
                is OralTextBlock.LineBreak -> IndentElement(element)
            }
        }
    }
}
