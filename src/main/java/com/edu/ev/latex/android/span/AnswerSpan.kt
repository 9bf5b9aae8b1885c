/*
 * A ReplacementSpan that reserves a slot for an answer inside formula text. getSize measures and
 * caches the slot width. For a view it first measures the view, and it rewrites the line's font
 * metrics so the slot's height and alignment are reserved. draw then paints by dataType: the
 * placeholder label or an underline, a string, a drawable, or an external View moved into place
 * through its layout params. draw reads cachedTextWidth and cachedHeight, which getSize fills in,
 * so the layout's getSize call must come before draw.
 */
package com.edu.ev.latex.android.span

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan
import android.view.View
import android.view.ViewGroup
import com.brisabex.hippo.R
import com.edu.ev.latex.android.LatexStrings
import com.edu.ev.latex.android.data.AnswerDataType
import com.edu.ev.latex.android.data.AnswerUnderlineType
import com.edu.ev.latex.android.data.AnswerViewData

/**
 * verticalPadding is added to the slot's left and right, and horizontalPadding above and below it;
 * getMaxWidth is read on every view measure, and 0 means no width cap.
 */
class AnswerSpan(val answerBean: AnswerBean,
                 private val fixedWidth: Int,
                 private val getMaxWidth: () -> Int,
                 private val horizontalPadding: Float = 0f,
                 private val verticalPadding: Float = 0f) : ReplacementSpan() {
    var underlined: Boolean = false
    var drawText = true
    var underlineType = AnswerUnderlineType.LINE

    /**
     * Holds fixedWidth until getSize runs, and keeps it for NONE slots when drawText is false.
     */
    private var cachedTextWidth: Int = fixedWidth
    /**
     * 0 means unmeasured; getSize falls back to the font height only while it is still 0, so a
     * height set by measureView wins.
     */
    private var cachedHeight: Int = 0

    private var dataType: AnswerDataType = AnswerDataType.NONE


    private var viewData: AnswerViewData? = null
    private var text: String? = null
    private var drawable: Drawable? = null

    /**
     * When positive, getSize returns it at once and leaves the font metrics untouched.
     */
    var cachedWidth: Int = 0 //needn't to calculate both width and height
    /**
     * Gap in pixels between a drawable's bottom edge and its underline.
     */
    private var underlineOffset = 6
    private var underlinePaint: Paint? = null
    private var underlinePath: Path? = null
    private var textColor: Int? = null
    private var textSize: Float? = null

    /**
     * getSize and draw both switch on this, so the reserved metrics and the drawn position agree.
     */
    var alignment = Alignment.CENTER

    init {
        if (viewData != null) {
            dataType = AnswerDataType.VIEW
        }
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val height = bottom - top

        when (dataType) {
            AnswerDataType.NONE -> {
                canvas.save()
                // Shifts the origin to x plus the left padding, so the drawing below starts at 0.
                canvas.translate(x + verticalPadding, 0f)
                if (underlined) {
                    // An underlined NONE slot shows only the line, never the placeholder label.
                    drawUnderlineAt(canvas, paint, cachedTextWidth, y, 0f)
                } else {
                    if (drawText) {
                        drawTextContent(canvas, y, paint)
                    }
                }
                canvas.restore()
            }

            AnswerDataType.STRING -> {
                canvas.save()
                canvas.translate(x + verticalPadding, 0f)

                // The paint is shared with the rest of the layout, so its colour and size are
                // saved here and restored after this text is drawn.
                var textColor: Int = paint.color
                var textSize: Float = paint.textSize
                //根据paint参数绘制文字
                if (this.textColor != null) {
                    paint.color = this.textColor!!
                }
                if (this.textSize != null) {
                    paint.textSize = this.textSize!!
                }
                canvas.drawText(this@AnswerSpan.text!!, 0f, y.toFloat(), paint)
                //将paint恢复
                paint.color = textColor
                paint.textSize = textSize
                if (underlined) {
                    drawUnderlineAt(canvas, paint, cachedTextWidth, y, 0f)
                }
                canvas.restore()

            }
            AnswerDataType.DRAWABLE -> {
                canvas.save()
                canvas.translate(x + verticalPadding, 0f)
                drawable?.run {
                    // Centres the drawable in the line, e.g. top 0, bottom 40, intrinsicHeight 20
                    // gives bounds 10 to 30.
                    val top = top + (height - intrinsicHeight) / 2
                    val bottom = top + intrinsicHeight
                    this.setBounds(0, top, intrinsicWidth, bottom)

                    this.draw(canvas)
                    if (underlined) {
                        drawUnderlineLine(canvas, paint, intrinsicWidth, 0f, (bottom + underlineOffset).toFloat())
                    }
                }
                canvas.restore()
            }
            AnswerDataType.VIEW -> {
                // Nothing is painted on the canvas here; the view is repositioned by layout
                // instead.
                viewData?.run {
                    val top = when (alignment) {
                        Alignment.CENTER -> {
                            // E.g. line top 0, line height 60, view height 40 puts the view top at
                            // 10.
                            top + (height - this.height) / 2f
                        }
                        Alignment.TOP -> {
                            top + horizontalPadding
                        }
                        Alignment.BOTTOM -> {
                            bottom - horizontalPadding - this.height
                        }
                    }.toInt()
                    drawView((x + verticalPadding).toInt(), top)
                }
            }
        }
    }

    private fun drawTextContent(canvas: Canvas, y: Int, paint: Paint) {
        // The label depends only on answerBean.type and starts at the translated origin on
        // baseline y.
        val txt = LatexStrings.placeholder(answerBean.type)
        canvas.drawText(txt, 0f, y.toFloat(), paint)
    }

    private fun drawUnderlineAt(canvas: Canvas, paint: Paint, width: Int, y: Int, verticalOffset: Float) {
        // Puts the line one font descent below the baseline, e.g. y 50 with descent 8 gives 58.
        val conversion = y + paint.fontMetricsInt.descent
        val offset = conversion + verticalOffset
        drawUnderlineLine(canvas, paint, width, 0f, offset)
    }

    private fun drawUnderlineLine(canvas: Canvas, paint: Paint, width: Int, start: Float, verticalOffset: Float) {
        // DASHED_LINE creates underlinePaint and underlinePath on first use. The line takes the
        // current text colour each time.
        if (underlineType == AnswerUnderlineType.DASHED_LINE) {
            // Copies the text paint once so the stroke settings match, then adds an on/off dash
            // pattern of 6 and 6.
            if (underlinePaint == null) {
                underlinePaint = Paint(paint).apply {
                    style = Paint.Style.STROKE
                    pathEffect = DashPathEffect(floatArrayOf(6f, 6f), 0f)
                }
            }
            if (underlinePath == null) {
                underlinePath = Path()
            }
            underlinePaint?.color = paint.color
            underlinePath?.apply {
                // The same Path is reused across draws, so the previous segment must be cleared.
                reset()
                moveTo(start, verticalOffset)
                lineTo(start + width, verticalOffset)
            }
            canvas.drawPath(underlinePath!!, underlinePaint!!)
        } else { // LINE & NONE
            // LINE and NONE both draw a solid line with the text paint itself.
            canvas.drawLine(start.toFloat(),
                    verticalOffset.toFloat(),
                    (start + width).toFloat(), verticalOffset.toFloat(), paint)
        }
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {

        if (cachedWidth > 0) {
            return cachedWidth
        }
        // Runs before the metrics below so that cachedHeight already holds the view height plus
        // padding.
        if (dataType == AnswerDataType.VIEW && viewData != null) {
            measureView()
        }
        val fi = paint.fontMetricsInt
        fm?.run {
            val fh = fi.bottom - fi.top
            if (cachedHeight == 0) {
                cachedHeight = fh
            }
            val top = when (alignment) {
                // Centres the slot on the font's middle, e.g. fi.top -40 and fi.bottom 10 (fh 50)
                // with cachedHeight 80 give top -55 and bottom 25, both measured around -15.
                Alignment.CENTER -> {
                    -(cachedHeight / 2 + (fh / 2 - fi.bottom))
                }
                Alignment.TOP -> {
                    this.top - horizontalPadding.toInt()
                }
                // Aligns the slot's bottom to the font bottom, e.g. fi.bottom 10 and cachedHeight
                // 80 with no padding give top -70 and bottom 10.
                Alignment.BOTTOM -> {
                    -(cachedHeight - fi.bottom) + horizontalPadding.toInt()
                }
            }
            val bottom = when (alignment) {
                Alignment.CENTER -> {
                    cachedHeight / 2 - (fh / 2 - fi.bottom)
                }
                Alignment.TOP -> {
                    cachedHeight + this.top - horizontalPadding.toInt()
                }
                Alignment.BOTTOM -> {
                    fi.bottom + horizontalPadding.toInt()
                }
            }
            // Setting ascent and descent equal to top and bottom makes the line reserve the slot's
            // full height.
            this.ascent = top
            this.top = top
            this.bottom = bottom
            this.descent = bottom
        }
        if (dataType == AnswerDataType.NONE) {
            // E.g. a label 30px wide with padding 5 yields 40.
            cachedTextWidth = if (drawText) {
                val txt = LatexStrings.placeholder(answerBean.type)
                (paint.measureText(txt, 0, txt.length).toInt() + 2 * verticalPadding).toInt()
            } else { //不绘制答案类型
                fixedWidth
            }
        }
        // Types other than NONE and VIEW keep the earlier cached width, which starts at
        // fixedWidth.
        return cachedTextWidth
    }

    //view作为公式的一部分跟公式一块layout
    private fun drawView(ll: Int, tt: Int) {
        viewData?.run data@{
            // Does nothing if get() yields no view; the top is offset by marginTop.
            this.view.get()?.run {
                val top = tt + marginTop
                val left = ll
                layoutView(this, this@data.width, this@data.height, left, top)
            }
        }
    }

    private fun layoutView(v: View, width: Int, height: Int, left: Int, top: Int) {
        // Views without MarginLayoutParams are left as they are.
        val params = v.layoutParams as ViewGroup.MarginLayoutParams? ?: return
        // Wrap-content views keep their own size, and only their position is changed.
        if (viewData?.isWrapContent != true) {//isWrapContent为true 直接 requestLayout
            params.width = width
            params.height = height
        }

        params.leftMargin = left
        params.topMargin = top
        v.setTag(R.id.avx, true)
        v.requestLayout()
    }

    private fun measureView() {
        viewData?.run {
            // A zero width or height switches the view to wrap-content and takes its measured
            // size, or 0 if no view is available.
            if (isWrapContent || (height == 0 || width == 0)) {
                isWrapContent = true
                height = this.view.get()?.measuredHeight ?: 0
                width = this.view.get()?.measuredWidth ?: 0
            }
            cachedTextWidth = (width + 2 * verticalPadding).toInt() + 1 //至少留一个像素的宽度
            cachedHeight = (height + 2 * horizontalPadding).toInt()
            // The cap shrinks the view so that the view plus both paddings fills it, e.g. max 300,
            // padding 10, width 320 gives 300 and a view width of 280.
            if (getMaxWidth() != 0 && cachedTextWidth >= getMaxWidth()) {
                cachedTextWidth = getMaxWidth()
                width = (cachedTextWidth - 2 * verticalPadding).toInt()
            }
        }
    }
}
