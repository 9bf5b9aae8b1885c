/*
 * Draws a remote image as an inline replacement span. Construction starts the download through
 * LatexConfig.viewConfig. The download callback paints the source bitmap into the fixed-size
 * ImageDrawable bitmap and sets loaded. An error before any success sets needsRetry. After that,
 * the next tap through clickSpan calls retry instead of the weakly held ImageTapHandler. getSize
 * and draw both use baselineOffset, so the font metrics reported to the layout match where the
 * bitmap is painted.
 */
package com.edu.ev.latex.android.span

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.style.ClickableSpan
import android.view.View
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.edu.ev.latex.android.ImageType
import com.edu.ev.latex.android.a.LatexException
import com.edu.ev.latex.android.b.ImageCallback
import com.edu.ev.latex.android.b.ImageTapHandler
import com.edu.ev.latex.config.LatexConfig
import com.ss.android.agilelogger.ALog
import java.lang.ref.WeakReference
import kotlin.math.min
import org.json.JSONObject

/**
 * The drawable's width and height go to ScaledReplacementSpan as the intrinsic size. scaledWidth,
 * scaledHeight and extraSpace, as read in draw, come from that superclass.
 */
open class CustomImageSpan(
    val drawable: ImageDrawable,
    var imageUrl: String,
    private var backupUrls: List<String>,
    val imageType: ImageType,
    scaledWidth: Int,
    scaledHeight: Int,
    /**
     * 1: 图片底部与基线对齐；其他值: 在文字行内垂直居中
     */
    val alignment: Int = 2,
    extraSpace: Int = 0,
    private val label: String = "",
    val offsetX: Int = 0,
    val offsetY: Int = 0
) : ScaledReplacementSpan(
    drawable.width, drawable.height, scaledWidth, scaledHeight, extraSpace
) {
    /**
     * 是否加载成功
     */
    private var loaded: Boolean = false

    /**
     * 是否需要重新加载
     */
    private var needsRetry = false

    /**
     * 重试icon
     */
    private var retryIcon: Drawable? = null

    /** 重试次数*/
    private var retryCount = 0

    /**
     * 点击监听器
     */
    private var tapListener: WeakReference<ImageTapHandler>? = null

    /**
     * Span 点击事件
     */
    val clickSpan: ClickableSpan = object : ClickableSpan() {
        // While a failure is pending, a tap triggers a retry and never reaches the listener.
        override fun onClick(view: View) {
            if (needsRetry) {
                retry()
            } else {
                // The listener is held weakly, so once it is collected a tap only logs.
                tapListener?.get()?.onImageTap(
                    this@CustomImageSpan,
                    imageUrl,
                    offsetX,
                    offsetY,
                    drawable.width,
                    drawable.height
                )
                ALog.i(TAG, "CustomImageSpan: onImageTap")
            }
        }
    }

    /**
     * The download starts at construction, so every new span requests its image at once. If
     * LatexConfig.viewConfig is null, nothing loads and loaded stays false.
     */
    init {
        // loaded, needsRetry and retryCount are declared above this block. This matters if
        // onParsed calls back synchronously: those fields must already be initialised.
        downloadImage()
    }

    /**
     * 重试下载图片
     */
    fun retry() {
        ALog.i(TAG, "CustomImageSpan: onRetryClick")
        // needsRetry is cleared before downloading, so further taps while this attempt is pending
        // do nothing.
        if (!needsRetry) return
        needsRetry = false
        // The drawable is repainted with its clear colour, unless that colour is transparent,
        // which wipes the retry icon.
        drawable.applyClearColor()
        drawable.invalidateSelf()
        downloadImage()
    }

    /**
     * 下载图片
     */
    private fun downloadImage() {
        ALog.i(TAG, "CustomImageSpan: downloadImage start")
        //使用源图进行加载
        LatexConfig.viewConfig?.onParsed(imageUrl, backupUrls, object : ImageCallback {
            override fun onImageLoaded(sourceBitmap: Bitmap?, loadingUrl: String?) {
                try {
                    //防止其他已经下载完毕的地址进行刷图
                    if (loaded && imageUrl != loadingUrl) {
                        ALog.i(TAG, "CustomImageSpan: downloadImage success but not use！")
                        return
                    }
                    ALog.i(TAG, "CustomImageSpan: downloadImage success bitmap $sourceBitmap")
                    // A null bitmap throws here and is caught below. In that case loaded stays
                    // false and needsRetry is not set.
                    sourceBitmap!!.let {
                        drawable.bitmap.eraseColor(Color.TRANSPARENT)
                        //将图片设置到画布上
                        val canvas = Canvas(drawable.bitmap)
                        canvas.drawFilter = PaintFlagsDrawFilter(
                            0, Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG
                        )
                        //目标矩形
                        val sourceRect = Rect(0, 0, canvas.width, canvas.height)
                        val cropRect = if (imageType == ImageType.DIV &&(offsetX != 0 || offsetY != 0)) {
                            //DIV 图片按 offset 裁剪源图区域
                            val left = 0.coerceAtLeast(-offsetX)
                            val top = 0.coerceAtLeast(-offsetY)
                            Rect(
                                left,
                                top,
                                left + drawable.bitmap.width,
                                top + drawable.bitmap.height
                            )
                        } else {
                            null
                        }
                        //重新绘制图片
                        canvas.drawBitmap(it, cropRect, sourceRect, null)
                        //刷新绘制
                        drawable.invalidateSelf()
                        // loaded is set only after drawing succeeds, so an exception above leaves
                        // it false.
                        loaded = true
                        //重试次数清零
                        retryCount = 0

                    }
                } catch (t: Exception) {
                    ALog.e(TAG, "CustomImageSpan mDrawable updated failed, ${t.message}")
                }
            }

            override fun onError(t: Throwable?) {
                    ALog.e(TAG, "CustomImageSpan: downloadImage failed", t)
                    //图片没有加载成功
                    if (!loaded) {
                        needsRetry = true
                        //刷新绘制
                        drawable.invalidateSelf()
                        // retryCount counts failures since the last success. viewCallback gets an
                        // error on the third failure and on every one after it.
                        retryCount++
                        if (retryCount > 2) {
                            LatexConfig.viewCallback?.onError(
                                LatexException()
                            )
                        }
                    }
                    // The error event is built on every failure, loaded or not. It carries the
                    // URL, the message and the device id.
                    com.bytedance.apm.b_2.a(
                        "rich_image_load_error",
                        JSONObject().apply {
                            put("error_msg", "image_url:${imageUrl};error:${t?.message}")
                            put(
                                "did",
                                com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)?.getDeviceId()
                            )

                        },
                        null,
                        null
                    )
            }
        })
    }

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
        try {
            val metrics = paint.fontMetricsInt
            // newTop is the image top: the baseline y plus the same offset that getSize reported.
            val newTop = y + baselineOffset(metrics)
            val target =
                Rect(x.toInt(), newTop, x.toInt() + scaledWidth, newTop + scaledHeight)
            val bgPaint = Paint()
            bgPaint.color = extraSpace
            // The background rectangle runs from the image top to the line bottom. It is painted
            // before the bitmap, so the image covers it.
            canvas.drawRect(x, newTop.toFloat(), scaledWidth + x, bottom.toFloat(), bgPaint)
            canvas.drawBitmap(drawable.bitmap, null, target, paint)
            // The icon is painted into the drawable's bitmap after that bitmap has already been
            // drawn, so it shows on the redraw that invalidateSelf requests.
            drawRetryIcon()
        } catch (t: Exception) {
            ALog.i(TAG, "draw err: ${t.message}")
        }
    }

    /**
     * With alignment 1, the image bottom sits at scaledSize below the baseline. Otherwise the
     * image is centred on the text box. Example: ascent -30, descent 10 and height 60 give -40 +
     * scaledSize.
     */
    private fun baselineOffset(metrics: Paint.FontMetricsInt): Int {
        val ret = if (alignment == 1) {
            -scaledHeight + scaledSize
        } else {
            val newTop = (metrics.descent - metrics.ascent - scaledHeight) / 2 + metrics.ascent
            newTop + scaledSize
        }
        return ret
    }

    private fun drawRetryIcon() {
        // Drawing needs both a retry icon and a pending failure.
        if (retryIcon == null || !needsRetry) {
            return
        }
        try {
            // The icon is clamped to the span size. Example: a 48x48 icon in a 100x30 span becomes
            // 48x30, offset to (26, 0).
            val iconW = min(retryIcon?.intrinsicWidth ?: 1, scaledWidth)
            val iconH = min(retryIcon?.intrinsicHeight ?: 1, scaledHeight)
            retryIcon?.setBounds(0, 0, iconW, iconH)
            retryIcon?.bounds?.offsetTo((scaledWidth - iconW) / 2, (scaledHeight - iconH) / 2)
            val canvas = Canvas(drawable.bitmap)
            canvas.drawFilter = PaintFlagsDrawFilter(
                0, Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG
            )
            // The bitmap is erased to defaultColor first, so only the icon shows over a plain
            // fill.
            drawable.bitmap.eraseColor(LatexConfig.defaultColor)
            retryIcon?.draw(canvas)
            drawable.invalidateSelf()
        } catch (t: Throwable) {
            ALog.i(TAG, "drawRetryIcon err: ${t.message}")
        }
    }

    override fun getSize(
        paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?
    ): Int {
        // With no metrics to fill, only the width is reported.
        if (fm == null) return scaledWidth
        val metrics = paint.fontMetricsInt
        val newTop = baselineOffset(metrics)
        val newBottom = newTop + scaledHeight
        // All four metrics are overwritten with the image extent, so the line takes the image's
        // height even when the text is taller.
        fm.ascent = newTop
        fm.top = newTop
        fm.descent = newBottom
        fm.bottom = newBottom
        return scaledWidth
    }

    fun setTapListener(listener: ImageTapHandler?) {
        // A null listener is ignored, so this call cannot clear an existing listener.
        listener?.let {
            tapListener = WeakReference(listener)
        }
    }

    companion object {
        private const val TAG = "LESSON_TAG_QUESTION_RENDER"
    }
}
