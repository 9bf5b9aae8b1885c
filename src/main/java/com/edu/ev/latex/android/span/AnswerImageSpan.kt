/*
 * Adds answer regions to an image span, drawn on top of the downloaded picture. The regions come
 * from the JSON in the "data-answers" attribute. At construction, Gson parses that JSON into
 * AnswerRegion objects, and sizeConverter turns each region's raw coordinate strings into pixels
 * once. On each draw, the parent paints the image first. Then every region is handled in list
 * order: STRING regions draw centred text, DRAWABLE regions draw a centred drawable, and VIEW
 * regions move a view found in viewMap by setting its margins.
 */
package com.edu.ev.latex.android.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.ViewGroup
import com.brisabex.hippo.R
import com.edu.ev.latex.android.ImageType
import com.edu.ev.latex.android.data.AnswerDataType
import com.edu.ev.latex.android.data.AnswerViewData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The init block comes after the regions and viewMap declarations, so both maps exist before init
 * adds to them; moving init above them would make addAll run on a null field.
 */
class AnswerImageSpan(
    drawable: ImageDrawable,
    imageUrl: String,
    backupUrls: List<String>,
    attributes: HashMap<String, String>,
    scaledWidth: Int,
    scaledHeight: Int,
    private val sizeConverter: (String?) -> Int
) : CustomImageSpan(
    drawable, imageUrl,backupUrls, ImageType.TAG, scaledWidth, scaledHeight
) {

    /**
     * This list is filled only in init. Later regions are painted over earlier ones where they
     * overlap.
     */
    private val regions: ArrayList<AnswerRegion> = ArrayList()
    /**
     * A VIEW region is skipped when its id has no entry here, or when the entry yields no view.
     */
    private val viewMap: HashMap<String, AnswerViewData> = HashMap()

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // The parent draws first so the region content lands on top of the image.
        super.draw(canvas, text, start, end, x, top, y, bottom, paint)
        for (item in regions) {
            // Offsets are measured from the span's left x and the line top. Example: x=10,
            // top=100, and a region at 20,5 sized 40x30 gives the box 30..70 by 105..135.
            val left = x + item.region.pixelX
            val localTop = top + item.region.pixelY
            val right = left + item.region.pixelWidth
            val localBottom = localTop + item.region.pixelHeight
            when (item.dataType) {
                AnswerDataType.STRING -> {
                    //绘制字符串
                    val colorPre = paint.color
                    val textSizePre = paint.textSize
                    item.number?.let {
                        paint.color = it
                    }
                    item.scale?.let {
                        paint.textSize = it
                    }
                    item.text?.let {
                        val fontSize = Rect()
                        // Horizontal centre is (left + right - textWidth) / 2. Example: a box of
                        // 30..70 and a text width of 20 give 40.
                        paint.getTextBounds(it, 0, it.length, fontSize)
                        // The baseline is (bottom + top - descent - ascent) / 2 in Int math.
                        // Example: a box of 105..135 with ascent -20 and descent 5 gives 255/2 =
                        // 127.
                        canvas.drawText(
                            it, (left + right - fontSize.width()) / 2,
                            ((localBottom + localTop - paint.fontMetricsInt.descent - paint.fontMetricsInt.ascent) / 2).toFloat(),
                            paint
                        )
                    }
                    paint.color = colorPre
                    paint.textSize = textSizePre
                }
                AnswerDataType.DRAWABLE -> {
                    //绘制Drawable
                    item.drawable?.let {
                        // The drawable keeps its intrinsic size centred in the box, so one larger
                        // than the region spills past it.
                        it.setBounds(
                            ((left + right - it.intrinsicWidth) / 2.toFloat()).toInt(),
                            (localTop + localBottom - it.intrinsicHeight) / 2,
                            ((left + right + it.intrinsicWidth) / 2.toFloat()).toInt(),
                            (localTop + localBottom + it.intrinsicHeight) / 2
                        )
                        it.draw(canvas)
                    }
                }
                AnswerDataType.VIEW -> {
                    //定位View
                    val view = viewMap[item.id]?.view?.get() ?: continue
                    val layoutParams = view.layoutParams ?: continue
                    (layoutParams as ViewGroup.MarginLayoutParams).apply {
                        leftMargin = left.toInt()
                        // The view's left edge is pinned to the region's left. Vertical centring
                        // uses measuredHeight, which is 0 before the first measure, so the view's
                        // top then sits on the region's centre line.
                        topMargin = (localTop + localBottom - view.measuredHeight) / 2
                    }
                    view.setTag(R.id.avx, true)
                    view.requestLayout()
                }
                else -> {}
            }
        }
    }

    companion object {}

    init {
        // Without this attribute the list stays empty and the span draws like a plain image.
        val answerString = attributes["data-answers"]
        if (answerString != null) {
            // The TypeToken keeps the element type at runtime, so Gson builds AnswerRegion objects
            // rather than maps.
            val answers = Gson().fromJson<ArrayList<AnswerRegion>>(
                answerString,
                object : TypeToken<ArrayList<AnswerRegion>>() {}.type
            )
            answers.forEach {
                val region = it.region
                region.apply {
                    // The raw strings are null whenever the JSON omits a field, so sizeConverter
                    // must accept null.
                    pixelX = sizeConverter(rawX)
                    pixelY = sizeConverter(rawY)
                    pixelWidth = sizeConverter(rawWidth)
                    pixelHeight = sizeConverter(rawHeight)
                }
            }
            answers.let(regions::addAll)
        }
    }
}
