package com.edu.ev.latex.android.markdown.html

import android.content.Context
import android.graphics.Paint
import android.text.TextPaint
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.edu.ev.latex.android.ImageInfo2
import com.edu.ev.latex.android.ImageSpecBuilder
import com.edu.ev.latex.android.ImageType
import com.edu.ev.latex.android.SnapshotImageSizeStrategy
import com.edu.ev.latex.android.span.CustomImageSpan
import com.edu.ev.latex.config.LatexConfig
import com.ss.android.agilelogger.ALog
import io.noties.markwon.html.CssInlineStyleParser
import io.noties.markwon.html.b.h
import io.noties.markwon.html.j
import io.noties.markwon.html.o
import io.noties.markwon.i_2
import io.noties.markwon.n
import io.noties.markwon.u
import io.noties.markwon.y
import org.json.JSONObject

/**
 * 为HTML渲染器提供div标签的解析
 *
 */
class TutorDivHandler(
    @JvmField val context: Context,
    @JvmField val containerWidth: Int,
    @JvmField val containerHeight: Int,
) : h() {

    /**
     * Set this before the first span is built, because the lazy builder captures it on first use
     * and ignores later changes.
     */
    @JvmField
    var sizeStrategy: SnapshotImageSizeStrategy = SnapshotImageSizeStrategy.DPI_NEAREST

    private val imageSpecBuilder by lazy {
        ImageSpecBuilder(
            context,
            TextPaint(Paint.ANTI_ALIAS_FLAG),
            sizeStrategy
        )
    }

    fun a(): List<String> {
        return listOf("div")
    }

    /**
     * Nested tags are handled first, and then the span for this div is built and applied.
     */
    override fun a(
        visitor: n,
        renderer: o,
        tag: j
    ) {
        if (tag.g()) {
            h.a(visitor, renderer, tag.h())
        }
        val configuration = visitor.a()
        val renderProps = visitor.b()
        val span = a(configuration, renderProps, tag)
        if (visitor.c().isEmpty()) {
            // 内容为空时先补一个空格
            visitor.c().a(" ")
        }
        // 起止位置相同时向后扩展一个字符
        var end = tag.c();

        // For example, start 4 and end 4 becomes 4 to 5.
        if (end == tag.b()) {
            end = tag.b() + 1
        }
        ALog.e(
            "TutorDivHandler",
            "content:${visitor.c()};tag:${tag.e()["style"]};start:${tag.b()};end:${end}"
        )
        if (span != null) {
            // An out-of-range span is reported with its style and device id, and is still applied
            // afterwards.
            if (!visitor.c().isValidRange(tag.b(), end)) {
                val obj = JSONObject()
                obj.put("html_content", tag.e()["style"])
                val did = com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)?.getDeviceId()
                obj.put("did", did)
                com.bytedance.apm.b_2.a("div_image_parse_error", obj, null, null)
            }
            y.a(visitor.c(), span, tag.b(), end)
            // The click span covers the same range as the image span.
            if (span is CustomImageSpan) {
                y.a(visitor.c(), span.clickSpan, tag.b(), end)
            }
        }
    }

    override fun b(): Collection<String> {
        return a()
    }

    override fun a(
        configuration: i_2,
        renderProps: u,
        tag: j
    ): Any? {
        val style = tag.e()["style"]
        // A div with no style produces no span.
        if (style.isNullOrEmpty()) {
            return null
        }
        val properties = CssInlineStyleParser.create().parse(style)
        var backgroundImage = ""
        for (property in properties) {
            val type = property.key()
            // "!important" is removed before the value is used.
            val value = property.value().replace("!important", "").trim()
            if (type == "background-image") {
                // Removes a 5-character prefix and a 2-character suffix, so url("a.png") gives
                // a.png. If several entries match, the last one wins.
                backgroundImage = if (value.length >= 7) value.substring(5, value.length - 2) else ""
            }
        }
        // A div without a background image is passed to f(null, false).
        if (backgroundImage.isNullOrEmpty()) {
            val divHandler = io.noties.markwon.html.f(null, false)
            return divHandler.a(configuration, renderProps, tag)
        }
        return createSpan(style)
    }

    private fun createSpan(style: String): CustomImageSpan? {
        // If building fails, the result is an empty ImageInfo2, and that only yields a span when
        // both sizes are positive.
        val imageInfo: ImageInfo2 = try {
            imageSpecBuilder.build(hashMapOf("style" to style), containerWidth, ImageType.DIV, "")
        } catch (e: Exception) {
            ImageInfo2()
        }
        val (url, fallbackUrls) = LatexConfig.resolveImageUrls(imageInfo.imgUrl)
        // A span is returned only when both sizes are positive; otherwise it is null and nothing
        // is attached.
        if (imageInfo.width > 0 && imageInfo.height > 0) {
            val imageDrawable = com.edu.ev.latex.android.span.ImageDrawable(
                context.resources,
                imageInfo.width,
                imageInfo.height
            )
            return CustomImageSpan(
                imageDrawable,
                url,
                fallbackUrls,
                ImageType.DIV,
                containerWidth,
                containerHeight,
                2,
                0,
                "",
                imageInfo.divPosX,
                imageInfo.divPosY
            )
        }
        return null
    }

    private fun CharSequence.isValidRange(start: Int, end: Int): Boolean {
        // The range is valid when 0 <= start < end <= length.
        return !(start < 0 || start >= end || end > this.length)
    }
}
