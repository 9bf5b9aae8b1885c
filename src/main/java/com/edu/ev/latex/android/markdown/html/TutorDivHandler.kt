/*
 * Renders div tags. A div whose inline style has a background-image becomes a CustomImageSpan,
 * sized by ImageSpecBuilder against the container width. Any other div gets its span from a newly
 * created Markwon f instance. handle first renders the children, then builds the span, pads an
 * empty builder and widens a zero-length range. It reports ranges that fall outside the text, then
 * sets the span and, for image spans, its click span over the tag range.
 */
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
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.RenderProps
import io.noties.markwon.SpannableBuilder
import io.noties.markwon.html.CssInlineStyleParser
import io.noties.markwon.html.HtmlTag
import io.noties.markwon.html.MarkwonHtmlRenderer
import io.noties.markwon.html.tag.SimpleTagHandler
import org.json.JSONObject

/**
 * 为HTML渲染器提供div标签的解析
 *
 */
class TutorDivHandler(
    @JvmField val context: Context,
    @JvmField val containerWidth: Int,
    @JvmField val containerHeight: Int,
) : SimpleTagHandler() {

    /**
     * Set this before the first image div is handled: the lazy builder captures the strategy only
     * when it is first used.
     */
    @JvmField
    var sizeStrategy: SnapshotImageSizeStrategy = SnapshotImageSizeStrategy.DPI_NEAREST

    /**
     * Created on first use and then shared by every createSpan call on this handler.
     */
    private val imageSpecBuilder by lazy {
        ImageSpecBuilder(
            context,
            TextPaint(Paint.ANTI_ALIAS_FLAG),
            sizeStrategy
        )
    }

    /**
     * "div" is the only tag name this handler supports.
     */
    fun a(): List<String> {
        return listOf("div")
    }

    override fun handle(
        visitor: MarkwonVisitor,
        renderer: MarkwonHtmlRenderer,
        tag: HtmlTag
    ) {
        // Nested content is rendered into the builder before this div's own span is applied.
        if (tag.isBlock()) {
            visitChildren(visitor, renderer, tag.getAsBlock())
        }
        val configuration = visitor.configuration()
        val renderProps = visitor.renderProps()
        val span = getSpans(configuration, renderProps, tag)
        if (visitor.builder().isEmpty()) {
            // 内容为空时先补一个空格
            visitor.builder().append(" ")
        }
        // 起止位置相同时向后扩展一个字符
        var end = tag.end();

        // For example, start 10 and end 10 becomes 10..11, which can pass the builder's length;
        // the range check below reports that case.
        if (end == tag.start()) {
            end = tag.start() + 1
        }
        ALog.e(
            "TutorDivHandler",
            "content:${visitor.builder()};tag:${tag.attributes()["style"]};start:${tag.start()};end:${end}"
        )
        if (span != null) {
            // Out-of-range positions are reported as a div_image_parse_error event carrying the
            // style and the device id. The spans are still set afterwards.
            if (!visitor.builder().isValidRange(tag.start(), end)) {
                val obj = JSONObject()
                obj.put("html_content", tag.attributes()["style"])
                val did = com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)?.getDeviceId()
                obj.put("did", did)
                com.bytedance.apm.b_2.a("div_image_parse_error", obj, null, null)
            }
            SpannableBuilder.setSpans(visitor.builder(), span, tag.start(), end)
            // An image span also gets its click span over the same range, so taps on the image
            // area reach it.
            if (span is CustomImageSpan) {
                SpannableBuilder.setSpans(visitor.builder(), span.clickSpan, tag.start(), end)
            }
        }
    }

    override fun supportedTags(): Collection<String> {
        return a()
    }

    override fun getSpans(
        configuration: MarkwonConfiguration,
        renderProps: RenderProps,
        tag: HtmlTag
    ): Any? {
        // Without a style attribute no span is produced at all.
        val style = tag.attributes()["style"]
        if (style.isNullOrEmpty()) {
            return null
        }
        val properties = CssInlineStyleParser.create().parse(style)
        var backgroundImage = ""
        for (property in properties) {
            val type = property.key()
            // "!important" is removed before the value is compared or sliced.
            val value = property.value().replace("!important", "").trim()
            if (type == "background-image") {
                // Removes the first five and the last two characters of a quoted url value. For
                // example, url("x") has length 8, and substring(5, 6) gives x. Values shorter than
                // 7 characters give an empty URL. If the property appears more than once, the last
                // one wins.
                backgroundImage = if (value.length >= 7) value.substring(5, value.length - 2) else ""
            }
        }
        // An empty or missing image URL falls back to a newly built io.noties.markwon.html.f and
        // uses its a result as the span.
        if (backgroundImage.isNullOrEmpty()) {
            val divHandler = io.noties.markwon.html.f(null, false)
            return divHandler.a(configuration, renderProps, tag)
        }
        return createSpan(style)
    }

    /**
     * Any exception while building falls back to a default ImageInfo2. A span is made only when
     * both width and height are positive; otherwise null is returned, and handle then sets no
     * span.
     */
    private fun createSpan(style: String): CustomImageSpan? {
        val imageInfo: ImageInfo2 = try {
            imageSpecBuilder.build(hashMapOf("style" to style), containerWidth, ImageType.DIV, "")
        } catch (e: Exception) {
            ImageInfo2()
        }
        // The image URL is split into a primary URL and the fallback URLs passed to the span.
        val (url, fallbackUrls) = LatexConfig.resolveImageUrls(imageInfo.imgUrl)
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

    /**
     * True only when 0 <= start < end <= length. For example, with length 5, start 3 and end 6
     * fail.
     */
    private fun CharSequence.isValidRange(start: Int, end: Int): Boolean {
        return !(start < 0 || start >= end || end > this.length)
    }
}
