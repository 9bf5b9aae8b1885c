/*
 * Turns marked-up question text into a SpannableStringBuilder in which LaTeX, images, answer
 * slots, underline decorations and tap regions are all spans. parseTex first moves each
 * <tex>…</tex> body into a numbered map and leaves a short <tex id=N></tex> stub in the source. It
 * then passes the HTML to LatexHtmlParser, whose element-end callback rewrites or decorates the
 * range of output that the closing element covered. LaTeX is built into icons by LaTeXIconBuilder
 * and appended by appendLatexIcon, while images go through imageDrawer and
 * LatexConfig.resolveImageUrls into CustomImageSpan or AnswerImageSpan. Character styles from the
 * input are recorded by the text they cover before parsing and reattached afterwards, and image
 * and LaTeX errors are passed to errorListener instead of being thrown.
 */
package com.edu.ev.latex.android

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.text.Editable
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.AlignmentSpan
import android.text.style.BulletSpan
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.LeadingMarginSpan
import android.text.style.ReplacementSpan
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan

import androidx.core.graphics.Insets

import com.bytedance.news.common.service.manager.d
import com.edu.ev.latex.android.a.ErrorCallback
import com.edu.ev.latex.android.d.HtmlEntityDecoder
import com.edu.ev.latex.android.e.ImageTagChecker
import com.edu.ev.latex.android.markdown.IOnetexAsyncParseService
import com.edu.ev.latex.android.span.AnswerBean
import com.edu.ev.latex.android.span.AnswerImageSpan
import com.edu.ev.latex.android.span.AnswerSpan
import com.edu.ev.latex.android.span.CustomImageSpan
import com.edu.ev.latex.android.span.ImageDrawable
import com.edu.ev.latex.android.span.LatexIconSpan
import com.edu.ev.latex.android.span.TexPlaceHolder
import com.edu.ev.latex.android.span.TexPlaceHolderType
import com.edu.ev.latex.android.span.tag.DashedLine
import com.edu.ev.latex.android.span.tag.DotMarker
import com.edu.ev.latex.android.span.tag.DoubleLine
import com.edu.ev.latex.android.span.tag.EmphasisDotDecoration
import com.edu.ev.latex.android.span.tag.HtmlTag
import com.edu.ev.latex.android.span.tag.LightDashedLine
import com.edu.ev.latex.android.span.tag.OffsetLine
import com.edu.ev.latex.android.span.tag.WaveLine
import com.edu.ev.latex.android.span.tag.WideDashedLine
import com.edu.ev.latex.config.LatexConfig
import com.edu.onetex.latex.LaTeXDimension
import com.edu.onetex.latex.LaTeXParam
import com.edu.onetex.latex.icon.LaTeXIcon
import com.edu.onetex.latex.icon.LaTeXIconBuilder
import com.ss.android.agilelogger.ALog

import java.net.URLDecoder
import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlin.LazyThreadSafetyMode

/**
 * tagRenderer is offered every tag that onElementEnd does not handle itself, with the tag, output,
 * content start and attributes, and returns true when it rendered the tag; for "answer" tags a
 * false or null result falls back to appendQuestionSpan.
 */
class LatexTextParser(
    val context: Context,
    textSize: Float,
    renderScale: Int = 0,
    val maxWidth: Int,
    private val paddingX: Int = 0,
    private val marginLeft: Int = maxWidth,
    private val marginTop: Int = paddingX,
    private var errorListener: ErrorCallback? = null,
    val tagRenderer: ((String, Editable, Int, HashMap<String, String>) -> Boolean)? = null
) {

    /**
     * Unescapes HTML entities in TeX bodies, and its matchesFilter decides whether data-tex is
     * drawn from the img source or rendered here.
     */
    private val escaper = HtmlEntityDecoder()

    /**
     * Evaluated once, on the first isAsyncParse call, and then fixed for this parser;
     * LazyThreadSafetyMode.NONE means that concurrent first access is not synchronized.
     */
    private val asyncParseEnabled by lazy(LazyThreadSafetyMode.NONE) {
        d.a(IOnetexAsyncParseService::class.java).isOnetexAsyncParse()
    }

    /**
     * Read only when imageDrawer is first created, so setting it after that first use does not
     * change image sizing.
     */
    var snapshotImageSizeStrategy: SnapshotImageSizeStrategy = SnapshotImageSizeStrategy.DPI_NEAREST

    /**
     * Serves as the LaTeX height dimension and as the base for sup/sub sizing; paint.textSize is
     * copied from it only in init, so later assignments never reach paint.
     */
    var textSize: Float = textSize

    /**
     * Within this class, used only as the colour passed to the LaTeXParam of each LaTeX icon.
     */
    var textColor: Int = Color.BLACK

    /**
     * Gets the display density and the initial text size in init and is handed to imageDrawer when
     * that is created.
     */
    val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Created on first use from paint and the strategy current at that moment; it builds
     * ImageInfo2 for every image path here and also parses text-indent and size strings.
     */
    val imageDrawer by lazy { ImageSpecBuilder(context, paint, snapshotImageSizeStrategy) }

    /**
     * 60 dp converted to whole pixels, e.g. 180 at density 3.0, passed to each AnswerSpan.
     */
    private val maxImageWidth = (60 * context.resources.displayMetrics.density).toInt()

    /**
     * Passed unchanged into every LaTeXParam built here.
     */
    var renderScale: Int

    init {
        paint.density = context.resources.displayMetrics.density
        paint.textSize = this.textSize
        this.renderScale = renderScale
        // The fallback looks up LatexConfig.viewCallback on each error, so a listener
        // configured later is still used.
        if (errorListener == null) {
            // fall back to the globally configured error listener
            errorListener = object : ErrorCallback {
                override fun onError(throwable: Throwable) {
                    LatexConfig.viewCallback?.onError(throwable)
                }
            }
        }
    }

    /**
     * Every LaTeX build in this class checks this flag to choose awaitBuild over build.
     */
    fun isAsyncParse() = asyncParseEnabled

    /**
     * 解析latex字符串.
     * [texContentMarker] prepended/appended to each extracted TeX expression.
     * Returns the parsed [SpannableStringBuilder] with TexPlaceHolder spans marking latex regions.
     */
    fun parseTex(
        charSequence: CharSequence,
        texContentMarker: String = ""
    ): SpannableStringBuilder {
        ALog.e(TAG, "parseTex")
        LatexConfig.checkImageHost()
        // The <tex> replacements below mutate this copy, so the caller's sequence keeps its
        // content.
        val s = SpannableStringBuilder(charSequence)
        val spans: Array<CharacterStyle> =
            s.getSpans(0, s.length, CharacterStyle::class.java)
        // Groups the input's CharacterStyle spans by the text they cover. The HTML step works on
        // s.toString(), which drops all spans, so they are reattached by text match at the end.
        // Example: a span over "abc" is stored under the key "abc".
        val soula = HashMap<String, ArrayList<CharacterStyle>>()
        for (cs in spans) {
            val start: Int = s.getSpanStart(cs)
            val end: Int = s.getSpanEnd(cs)
            val str: String = s.subSequence(start, end).toString()
            var temp = soula[str]
            if (temp == null || temp.isEmpty()) {
                temp = ArrayList()
                soula[str] = temp
            }
            temp.add(cs)
        }
        var matcher: Matcher? = null
        val texMap = HashMap<String?, String>()
        // Only bare <tex> tags are extracted. Each body becomes texContentMarker + unescaped body
        // + texContentMarker under key N, where N is the current map size, so ids run 0, 1, 2…,
        // and the source gets the stub <tex id=N></tex>.
        if (s.contains("<tex")) {
            var offset = 0
            try {
                matcher = LATEX_PATTERN.matcher(s.toString())
                while (matcher.find()) {
                    // The matcher runs over the unmodified snapshot while s grows or shrinks, so
                    // offset holds the total length change so far and converts snapshot positions
                    // into s positions. Example: "<tex>x^2</tex>" is 14 chars and its stub is 16,
                    // so offset becomes -2 and the next match moves 2 chars right.
                    val matchStart = matcher.start() - offset
                    val matchEnd = matcher.end() - offset
                    val temp = "<tex id=" + texMap.size.toString() + "></tex>"
                    texMap[texMap.size.toString()] = texContentMarker +
                            escaper.unescapeHtml(matcher.group(1)) + texContentMarker
                    offset += (matcher.group().length - temp.length)
                    s.replace(matchStart, matchEnd, temp)
                }
            } catch (e: Exception) {
                // Any failure stops further extraction; stubs already written stay, and the
                // remaining bodies reach the HTML parser unchanged.
                ALog.e(TAG, "Matcher error")
            }
        }
        var html = s.toString()
        // Newlines become <br /> elements, so line breaks reach the HTML parser as markup.
        if (html.contains("\n")) {
            html = html.replace("\n", "<br />")
        }
        val spanned = LatexHtmlParser.toSpanned(html, object : TagCallback {
            // Tags flagged by this check have their content skipped; the else branch of
            // onElementEnd runs the same check to append an AnswerImageSpan for them.
            override fun shouldSkipContent(tag: String, attributes: HashMap<String, String>): Boolean {
                return ImageTagChecker.isImageMissing(tag, attributes)
            }

            // Runs when an element closes. start is where its content began and output currently
            // ends at the element's end, so each branch works on start until output.length. In the
            // branches below, start > output.lastIndex means the element produced no text, e.g.
            // start 12 with length 12.
            override fun onElementEnd(
                tag: String,
                output: Editable,
                start: Int,
                attributes: HashMap<String, String>
            ) {
                ALog.i("LESSON_TAG_QUESTION_RENDER", "tag $tag, attributes $attributes")
                when (tag) {
                    HtmlTag.DIV.tag -> {
                        val divStyle = attributes["style"] ?: ""

                        // An empty div only yields an image. With a background-image style, an
                        // object-replacement char is appended and given the image span, its click
                        // span and an IMG placeholder; otherwise nothing is added.
                        if (start > output.lastIndex) {
                            if (divStyle.contains("background-image")) {
                                val divSpan = getDivImageSpan(divStyle)
                                output.append("\ufffc")
                                output.setSpan(divSpan, start, output.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                output.setSpan(divSpan?.clickSpan, start, output.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                output.setSpan(TexPlaceHolder("<img></img>", TexPlaceHolderType.IMG, start, output.length), start, output.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            }
                            return
                        }
                        // These are substring checks on the whole style, tried in this order:
                        // "text-align:center" gives ALIGN_CENTER, "text-align:right" gives
                        // ALIGN_OPPOSITE, and anything else gives ALIGN_NORMAL.
                        val alignment = when {
                            divStyle.contains("center") -> {
                                Layout.Alignment.ALIGN_CENTER
                            }
                            divStyle.contains("right") -> {
                                Layout.Alignment.ALIGN_OPPOSITE
                            }
                            else -> {
                                Layout.Alignment.ALIGN_NORMAL
                            }
                        }
                        // Alignment spans already inside the range, such as those from nested
                        // divs, are removed so that only this div's alignment applies; below API N
                        // they are removed but no new one is added.
                        val sps =
                            output.getSpans(start, output.length, AlignmentSpan::class.java)
                        for (span in sps) {
                            output.removeSpan(span)
                        }
                        // A positive text-indent from the style indents only the first line, since
                        // the rest margin is 0.
                        val indent = imageDrawer.parseTextIndent(divStyle)
                        if (indent > 0) {
                            output.setSpan(
                                LeadingMarginSpan.Standard(indent, 0),
                                start,
                                output.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            output.setSpan(
                                AlignmentSpan.Standard(alignment),
                                start,
                                output.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                    HtmlTag.SOUT.tag -> {
                        if (start > output.lastIndex) {
                            return
                        }
                        output.setSpan(
                            StrikethroughSpan(),
                            start,
                            output.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                    HtmlTag.ULINE.tag -> {
                        if (start > output.lastIndex) {
                            return
                        }
                        // OffsetLine ends at output.length - 1, one char before the element's end,
                        // unlike the strikethrough above.
                        output.setSpan(
                            OffsetLine(),
                            start,
                            output.length - 1,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                    // Plain ImageSpans in the element are dropped. When getImageSpan returns a
                    // CustomImageSpan, that span, its click span and an IMG placeholder go on the
                    // last char of output; a null or other result, such as locally rendered
                    // data-tex, leaves only the removal.
                    HtmlTag.IMG.tag -> {
                        val imageSpans =
                            output.getSpans(start, output.length, ImageSpan::class.java)
                        for (span in imageSpans) {
                            output.removeSpan(span)
                        }
                        val img = getImageSpan(output, attributes)
                        if (img is CustomImageSpan) {
                            output.setSpan(
                                img,
                                output.length - 1,
                                output.length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            output.setSpan(
                                img.clickSpan,
                                output.length - 1,
                                output.length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            output.setSpan(
                                TexPlaceHolder(
                                    "<img></img>",
                                    TexPlaceHolderType.IMG,
                                    output.length - 1,
                                    output.length
                                ),
                                output.length - 1,
                                output.length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                    // A stub id found in texMap is rendered from the extracted body. Otherwise the
                    // element's own text, if any, is deleted and rendered as TeX in its place. A
                    // null icon leaves nothing in the range.
                    HtmlTag.TEX.tag -> {
                        val latex = texMap[attributes["id"]]
                        if (!latex.isNullOrEmpty()) {
                            // Width is bounded by maxWidth and height is taken from textSize;
                            // every LaTeX build in this class uses this same parameter layout.
                            val width = LaTeXDimension(maxWidth, 0)
                            val height = LaTeXDimension(textSize, 0)
                            val density = context.resources.displayMetrics.density
                            val param = LaTeXParam(
                                latex,
                                width,
                                height,
                                density,
                                renderScale,
                                0.0,
                                null,
                                textColor,
                                0,
                                false,
                                loggable = true,
                            )
                            val builder = LaTeXIconBuilder(param)
                            val icon = if (isAsyncParse()) {
                                builder.awaitBuild()
                            } else {
                                builder.build()
                            }
                            if (icon != null) {
                                appendLatexIcon(output, icon, latex, param)
                            }
                        } else {
                            // Covers <tex> elements that extraction did not turn into stubs, e.g.
                            // a <tex> with attributes in the input, or bodies left after an
                            // extraction error.
                            val spaned = output.subSequence(start, output.length).toString()
                            if (spaned.isNotEmpty()) {
                                output.delete(start, output.length)

                                val width = LaTeXDimension(maxWidth, 0)
                                val height = LaTeXDimension(textSize, 0)
                                val density = context.resources.displayMetrics.density
                                val param = LaTeXParam(
                                    spaned,
                                    width,
                                    height,
                                    density,
                                    renderScale,
                                    0.0,
                                    null,
                                    textColor,
                                    0,
                                    false,
                                    loggable = true,
                                )
                                val builder = LaTeXIconBuilder(param)
                                val icon = if (isAsyncParse()) {
                                    builder.awaitBuild()
                                } else {
                                    builder.build()
                                }
                                if (icon != null) {
                                    appendLatexIcon(output, icon, spaned, param)
                                }
                            }
                        }

                    }
                    // For class "latex", the span's text is replaced by a rendered icon; other
                    // classes are not handled here.
                    HtmlTag.SPAN.tag -> {
                        if (start > output.lastIndex) {
                            return
                        }
                        val spanClass = attributes["class"]
                        if (spanClass == "latex") {
                            val sps = output.getSpans(
                                start, output.length,
                                LatexIconSpan::class.java
                            )
                            // A LatexIconSpan already in the range, from a nested latex element,
                            // means the content is already rendered, so it is kept rather than
                            // rendered twice.
                            if (sps.isNotEmpty()) {
                                return
                            }
                            val spaned = output.subSequence(start, output.length).toString()
                            output.delete(start, output.length)
                            if (spaned.isNotEmpty()) {
                                val width = LaTeXDimension(maxWidth, 0)
                                val height = LaTeXDimension(textSize, 0)
                                val density = context.resources.displayMetrics.density
                                val param = LaTeXParam(
                                    spaned,
                                    width,
                                    height,
                                    density,
                                    renderScale,
                                    0.0,
                                    null,
                                    textColor,
                                    0,
                                    false,
                                    loggable = true,
                                )
                                val builder = LaTeXIconBuilder(param)
                                val icon = if (isAsyncParse()) {
                                    builder.awaitBuild()
                                } else {
                                    builder.build()
                                }
                                if (icon != null) {
                                    appendLatexIcon(output, icon, spaned, param)
                                }
                            }
                        }

                    }
                    // Only styles containing "wav" are handled: a WaveLine is added and the
                    // range's UnderlineSpans are removed, so the wave is the only line drawn;
                    // other styles add nothing here.
                    HtmlTag.NEWULINE.tag -> {
                        if (start > output.lastIndex) {
                            return
                        }
                        val style = attributes["style"] ?: ""
                        if (style.contains("wav")) {
                            output.setSpan(
                                WaveLine(),
                                start,
                                output.length - 1,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            val syn =
                                output.getSpans(
                                    start,
                                    output.length,
                                    UnderlineSpan::class.java
                                )
                            for (span in syn) {
                                output.removeSpan(span)
                            }
                        }

                    }
                    // This tag and the next three each add one decoration from start to
                    // output.length - 1, with inclusive flags, so text inserted at either edge
                    // later joins the decoration.
                    HtmlTag.UULINE.tag -> {
                        if (start > output.lastIndex) {
                            return
                        }
                        output.setSpan(
                            DoubleLine(),
                            start,
                            output.length - 1,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                    }
                    HtmlTag.DOTLINE.tag -> {
                        if (start > output.lastIndex) {
                            return
                        }
                        output.setSpan(
                            DashedLine(),
                            start,
                            output.length - 1,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                    }
                    HtmlTag.DASHLINE.tag -> {
                        if (start > output.lastIndex) {
                            return
                        }
                        output.setSpan(
                            WideDashedLine(),
                            start,
                            output.length - 1,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                    }
                    HtmlTag.EmphasisDot.tag -> {
                        if (start > output.lastIndex) {
                            return
                        }
                        output.setSpan(
                            EmphasisDotDecoration(),
                            start,
                            output.length - 1,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                    }
                    // Both tags only shrink the text to 70 % of textSize in pixels, e.g. 40 gives
                    // 28; no baseline shift is applied here.
                    HtmlTag.SUP.tag, HtmlTag.SUB.tag -> {
                        if (start > output.lastIndex) {
                            return
                        }
                        output.setSpan(
                            AbsoluteSizeSpan(
                                (textSize * 0.7).toInt()
                            ),
                            start,
                            output.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                    // The click span records start and the current output.length, and reports
                    // those offsets with its id when tapped; the dashed line stops one char
                    // earlier.
                    HtmlTag.FAQLINE.tag -> {
                        if (start > output.lastIndex) {
                            return
                        }
                        val id = attributes["id"]
                        val end = output.length
                        output.setSpan(
                            LightDashedLine(),
                            start,
                            output.length - 1,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        output.setSpan(
                            FaqClickSpan(id, start, end),
                            start,
                            output.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    // Same as FAQLINE but with WikiClickSpan, plus a fixed text colour over the
                    // full range.
                    HtmlTag.WIKI.tag -> {
                        if (start > output.lastIndex) {
                            return
                        }
                        val id = attributes["id"]
                        val end = output.length
                        output.setSpan(
                            WikiClickSpan(id, start, end),
                            start,
                            output.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        output.setSpan(
                            LightDashedLine(),
                            start,
                            output.length - 1,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        output.setSpan(
                            ForegroundColorSpan(
                                Color.parseColor("#11603b")
                            ),
                            start,
                            output.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    "ruby" -> {
                        // Ruby base text gets a DotMarker; its <rt> annotation is removed by the
                        // next branch.
                        if (start > output.lastIndex) {
                            return
                        }
                        output.setSpan(
                            DotMarker(),
                            start,
                            output.length - 1,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                    }
                    "rt" -> {
                        // Deletes the annotation text completely.
                        output.delete(start, output.length)
                    }
                    "li" -> {
                        // List items lose their BulletSpans and get a literal "·" inserted at
                        // their start instead.
                        val spans =
                            output.getSpans(start, output.length, BulletSpan::class.java)
                        for (span in spans) {
                            output.removeSpan(span)
                        }
                        output.insert(start, "·")
                    }
                    else -> {
                        // For all other tags, the image check first appends an AnswerImageSpan
                        // image, and then tagRenderer gets its chance.
                        if (ImageTagChecker.isImageMissing(tag, attributes)) {
                            appendImage(output, attributes)
                        }
                        // An "answer" tag becomes an AnswerSpan only when there is no renderer or
                        // the renderer did not return true.
                        if (tagRenderer?.invoke(tag, output, start, attributes) != true && tag == "answer") {
                            appendQuestionSpan(output, start, attributes)
                        }
                    }
                }
            }
        })
        // Trailing newlines, e.g. from a final <br />, are trimmed before the recorded spans are
        // reattached.
        val text = SpannableStringBuilder(spanned.trimEnd('\n'))
        for (key in soula.keys) {
            // Each group is put back only at the first occurrence of its text, so repeated text
            // gets the spans once and text that no longer appears verbatim loses them. Example:
            // the key "abc" in the result "xabcabc" lands on 1..4.
            val start = text.indexOf(key, 0, false)
            if (start < 0) {
                continue
            }
            val end = start + key.length
            for (cs in soula[key]!!) {
                text.setSpan(cs, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        return text
    }

    /**
     * <img>
     */
    fun getImageSpan(editable: Editable, map: HashMap<String, String>): ReplacementSpan? {
        // Class "latex" takes the data-tex or LaTeX-image path, and all others take the common
        // path. Any exception is reported and turned into null, which the IMG handler ignores.
        return try {
            if (map["class"] == "latex") {
                getLatexOrImageSpan(editable, map)
            } else {
                getCommonImageSpan(map)
            }
        } catch (e: Exception) {
            errorListener?.onError(e)
            ALog.e("LESSON_TAG_QUESTION_RENDER", "getImageSpan error", e)
            null
        }
    }

    private fun getCommonImageSpan(map: HashMap<String, String>): ReplacementSpan {
        ALog.i("LESSON_TAG_QUESTION_RENDER", "getCommonImageSpan: $map")
        // If build throws, the default ImageInfo2 and the raw src are kept, so a span is still
        // returned.
        var imagePath = map["src"] ?: ""
        var imageInfo = ImageInfo2()
        var imageType = ImageType.COMMON
        try {
            imageType = getImageType(map)
            imageInfo = imageDrawer.build(map, maxWidth, imageType, imagePath)
            imagePath = imageInfo.imgUrl ?: ""
        } catch (e: Exception) {
            errorListener?.onError(e)
            ALog.e("LESSON_TAG_QUESTION_RENDER", "getCommonImageSpan", e)
        }
        ALog.i("LESSON_TAG_QUESTION_RENDER",
            "getCommonImageSpan, imageType $imageType, imageInfo $imageInfo, imagePath $imagePath"
        )

        // first is the primary URL and second the backups, both passed on to the span.
        val urls = LatexConfig.resolveImageUrls(imagePath)

        // Mode 2 is the default. When any of vertical, marginTop or marginBottom differs from -1,
        // mode 1 is used with offset -(vertical + marginBottom), e.g. vertical 4 and marginBottom
        // 2 give -6.
        var verticalAlign = 2
        var verticalOffset = 0
        if (imageInfo.vertical != -1 || imageInfo.marginTop != -1 || imageInfo.marginBottom != -1) {
            verticalAlign = 1
            verticalOffset = -(imageInfo.vertical + imageInfo.marginBottom)
        }
        val drawable = ImageDrawable(context.resources, imageInfo.width, imageInfo.height)
        return CustomImageSpan(drawable, urls.first, urls.second, imageType, marginLeft, marginTop, verticalAlign, verticalOffset)
    }

    /**
     * Without data-img, the default ImageInfo2 is returned with no URLs resolved. Otherwise it is
     * built as ImageType.TAG and its URL fields are replaced by the resolved primary and backups;
     * if build throws, the raw data-img is resolved onto the default info.
     */
    private fun parseImageInfo(map: HashMap<String, String>): ImageInfo2 {
        var imageInfo = ImageInfo2()
        val dataImg = map["data-img"] ?: return imageInfo
        var imagePath = dataImg
        val imageType = ImageType.TAG

        try {
            imageInfo = imageDrawer.build(map, maxWidth, imageType, imagePath)
            imagePath = imageInfo.imgUrl ?: ""
        } catch (e: Exception) {
            errorListener?.onError(e)
        }

        val urls = LatexConfig.resolveImageUrls(imagePath)
        imageInfo.imgUrl = urls.first
        imageInfo.backupImgUrls = urls.second
        return imageInfo
    }

    /**
     * Appends a placeholder char at the end of editable and puts an AnswerImageSpan and its click
     * span on it. The lambda lets the span parse a size string through imageDrawer.
     */
    fun appendImage(editable: Editable, map: HashMap<String, String>) {
        val imageInfo = parseImageInfo(map)

        val drawable = ImageDrawable(context.resources, imageInfo.width, imageInfo.height)
        val answerImageSpan = AnswerImageSpan(
            drawable,
            imageInfo.imgUrl,
            imageInfo.backupImgUrls,
            map,
            marginLeft,
            marginTop,
        ) { newText -> imageDrawer.parseSize(newText.orEmpty()) }
        val start: Int
        val end: Int
        // Block images get a newline on each side, and the spans cover only the placeholder.
        // Example: from length 10, block display ends at length 13 with the span on 11..12, and
        // inline ends at 11 with the span on 10..11.
        if (imageInfo.display == DisplayType.BLOCK) {
            editable.append("\n")
            editable.append("\ufffc")
            editable.append("\n")
            start = editable.length - 2
            end = editable.length - 1
        } else {
            editable.append("\ufffc")
            start = editable.length - 1
            end = editable.length
        }
        editable.setSpan(answerImageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        editable.setSpan(answerImageSpan.clickSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    /**
     * Builds the image from a map holding only the style, as ImageType.DIV with an empty path, and
     * passes the background position to the span as divPosX and divPosY.
     */
    fun getDivImageSpan(divStyle: String): CustomImageSpan? {
        var imageInfo = ImageInfo2()

        try {
            imageInfo = imageDrawer.build(hashMapOf("style" to divStyle), maxWidth, ImageType.DIV, "")
        } catch (e: Exception) {
            errorListener?.onError(e)
        }
        val imagePath = imageInfo.imgUrl ?: ""

        val urls = LatexConfig.resolveImageUrls(imagePath)

        // A non-positive width or height, including what a failed build leaves, yields null.
        if (imageInfo.width <= 0 || imageInfo.height <= 0) {
            return null
        }
        val drawable = ImageDrawable(context.resources, imageInfo.width, imageInfo.height)
        return CustomImageSpan(
            drawable,
            urls.first,
            urls.second,
            ImageType.DIV,
            marginLeft,
            marginTop,
            2,
            0,
            "",
            imageInfo.divPosX,
            imageInfo.divPosY
        )
    }

    fun appendQuestionSpan(
        output: Editable,
        start: Int,
        map: HashMap<String, String>
    ) {
        // A missing id becomes "0", and a missing or non-numeric uid or type becomes 0.
        val id = map["id"] ?: "0"
        var uid = 0L
        try {
            uid = map["uid"]?.toLong() ?: 0
        } catch (e: Exception) {
        }
        var type = 0
        try {
            type = map["type"]?.toInt() ?: 0
        } catch (e: Exception) {
        }
        val answerBean = AnswerBean(id, uid, type)
        val clickSpan = AnswerSpan(answerBean, maxImageWidth, {maxWidth})
        var start = start
        // An answer with no content gets a placeholder char, so the span covers a non-empty range.
        if (start == output.length) {
            output.append("\ufffc")
        }
        var end = output.length
        // On API 28 and 29 the range is wrapped in tab chars that stay outside the span. Example:
        // start 5 on an empty element gives length 6 after the placeholder and 8 after the tabs,
        // and the span covers 6..7.
        if (Build.VERSION.SDK_INT == 28 || Build.VERSION.SDK_INT == 29) {
            output.insert(start, "\t")
            output.append("\t")
            start++
            end = output.length - 1
        }
        output.setSpan(clickSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    /**
     * latex/img span
     */
    private fun getLatexOrImageSpan(
        editable: Editable,
        map: HashMap<String, String>
    ): ReplacementSpan? {
        ALog.i("LESSON_TAG_QUESTION_RENDER", "getLatexOrImageSpan $map")
        // With data-tex present, its TeX source is used; otherwise the img's src is built as an
        // ImageType.LATEX image.
        return if (map["data-tex"] != null) {
            getLatexSpan(editable, map)
        } else {
            getLatexImageSpan(map)
        }
    }

    /**
     * 获取图片类型
     */
    private fun getImageType(map: HashMap<String, String>): ImageType {
        // Later checks win: coordinate_width gives SLICE, but class "chip" or "snapshot" overrides
        // it, e.g. class snapshot with coordinate_width gives SNAPSHOT.
        val imageClass = map["class"]
        var imageType = ImageType.COMMON
        if (!TextUtils.isEmpty(map["coordinate_width"])) {
            imageType = ImageType.SLICE
        }
        if (imageClass == "chip") {
            imageType = ImageType.CHIP
        } else if (imageClass == "snapshot") {
            imageType = ImageType.SNAPSHOT
        }
        return imageType
    }

    private fun getLatexSpan(editable: Editable, map: HashMap<String, String>): ReplacementSpan? {
        // data-tex is URL-decoded first. A decode error keeps the raw value, and '+' decodes to a
        // space, so "a+b" becomes "a b".
        var tex = map["data-tex"] ?: ""
        try {
            tex = URLDecoder.decode(tex, "utf-8")
        } catch (e: Exception) {
            errorListener?.onError(e)
        }
        // When LatexConfig.initialized is set or the filter matches, the src image is used with
        // the TeX attached. Otherwise the TeX is rendered here and appended directly, and null
        // tells the IMG handler to add nothing more.
        return if (LatexConfig.initialized || escaper.matchesFilter(tex)) {
            getLatexImageSpan(map, tex)
        } else {
            tex = escaper.unescapeHtml(tex)

            val width = LaTeXDimension(maxWidth, 0)
            val height = LaTeXDimension(textSize, 0)
            val density = context.resources.displayMetrics.density
            val param = LaTeXParam(
                tex,
                width,
                height,
                density,
                renderScale,
                0.0,
                null,
                textColor,
                0,
                false,
                loggable = true,
            )
            val builder = LaTeXIconBuilder(param)
            val icon = if (isAsyncParse()) {
                builder.awaitBuild()
            } else {
                builder.build()
            }
            // A trailing object-replacement char is removed, so the icon takes its place instead
            // of following it.
            if ('\ufffc' == editable.last()) {
                editable.delete(editable.lastIndex, editable.lastIndex + 1)
            }
            if (icon != null) {
                appendLatexIcon(editable, icon, tex, param)
            }
            null
        }
    }

    /**
     * 添加latexIcon
     */
    fun appendLatexIcon(
        editable: Editable,
        icon: LaTeXIcon,
        latexStr: String,
        param: LaTeXParam,
    ) {
        val start = editable.length
        val insets = Insets.of(2,0,2,0)
        icon.setInsets(insets)
        // Each piece from split() gets its own placeholder char and LatexIconSpan. The
        // TexPlaceHolder then covers the whole run and keeps the unsplit icon, e.g. 3 pieces
        // appended at length 10 occupy 10..13.
        val spans = icon.split()
        spans.forEach {
            val span = LatexIconSpan(it, context, maxWidth, paddingX)
            editable.append("\ufffc")
            editable.setSpan(span, editable.length - 1, editable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // Kotlin reads "$$latexStr$" as a literal $, then the text, then a literal $, e.g.
        // "$x^2$".
        val texHolder = TexPlaceHolder("$$latexStr$", TexPlaceHolderType.TEXT ,start, editable.length)
        texHolder.icon = icon
        editable.setSpan(texHolder, start, editable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    /**
     * Always returns a span: a build failure keeps the default ImageInfo2 sizes, mode 1 is fixed,
     * and the bitmap config is ARGB_4444.
     */
    private fun getLatexImageSpan(map: HashMap<String, String>, latex: String = ""): CustomImageSpan {
        val imagePath = map["src"] ?: ""
        val urls = LatexConfig.resolveImageUrls(imagePath)
        var imageInfo = ImageInfo2()
        try {
            imageInfo = imageDrawer.build(map, maxWidth, ImageType.LATEX, urls.first)
        } catch (e: Exception) {
            errorListener?.onError(e)
        }

        var verticalOffset = 0
        // When any of the three fields differs from -1, the offset is -vertical + marginBottom,
        // e.g. vertical 4 and marginBottom 2 give -2.
        if (imageInfo.vertical != -1 || imageInfo.marginTop != -1 || imageInfo.marginBottom != -1) {
            verticalOffset = -imageInfo.vertical + imageInfo.marginBottom
        }
        val drawable = ImageDrawable(context.resources, imageInfo.width, imageInfo.height, Bitmap.Config.ARGB_4444)
        return CustomImageSpan(
            drawable,
            urls.first,
            urls.second,
            ImageType.LATEX,
            marginLeft,
            marginTop,
            1,
            verticalOffset,
            latex
        )
    }

    companion object {
        private const val TAG = "TextParseHelper"

        /**
         * The pattern is case-insensitive and lazy, crosses newlines through (.|\n), and matches
         * only a bare <tex> opening tag, with group 1 as the body. Example:
         * "a<TEX>x</TEX>b<tex>y</tex>" yields "x" and then "y".
         */
        private val LATEX_PATTERN = Pattern.compile("(?i)<tex>((.|\\n)*?)</tex>")
    }
}
