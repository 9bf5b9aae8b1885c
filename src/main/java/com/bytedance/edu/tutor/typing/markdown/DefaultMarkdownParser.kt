/*
 * Prepares streamed markdown text and renders it into a spannable result through the engine
 * returned by ApplicationProvider. parse can cut an unfinished LaTeX formula off the end while the
 * stream is still running. parseMarkdown then normalises div newlines, numbers the loading and
 * reload placeholder tags, and hands the text to the engine with a freshly built render config.
 * The config and tag handlers read the shared state screenWidth, markdownConfig and the bound
 * view, so whatever width, config and view are set before a parse decide its sizes, colours and
 * handlers. Without a bound view, each parse renders into a new detached view.
 */
package com.bytedance.edu.tutor.typing.markdown

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.bytedance.edu.tutor.settings.TutorSolutionSettings
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.typing.R
import com.bytedance.edu.tutor.typing.enumeration.TypingStreamStatus
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.news.common.settings.SettingsManager
import com.ss.android.agilelogger.ALog
import com.edu.ev.latex.android.ResourceUtils
import com.edu.ev.latex.android.markdown.CustomMarkdownConfig
import com.edu.ev.latex.android.markdown.LatexFeatureFlags
import com.edu.ev.latex.android.markdown.MarkdownAPM
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.edu.ev.latex.android.markdown.fixDivNewlines
import com.edu.ev.latex.android.markdown.html.ImageSizeParser
import com.edu.ev.latex.android.markdown.html.ImageTagHandler
import com.edu.ev.latex.android.markdown.html.TutorDivHandler
import com.edu.ev.latex.android.markdown.html.TutorLoadingTagHandler
import com.edu.ev.latex.android.markdown.html.UnderlineTagHandler
import com.edu.onetex.latex.LaTeXEngine
import com.valreria.business.markdown.api.ApplicationProvider
import com.valreria.business.markdown.api.model.CodeBlockConfig
import com.valreria.business.markdown.api.model.MarkdownRenderConfig
import com.valreria.business.markdown.api.model.MarkdownRenderResult
import com.valreria.business.markdown.api.model.TableConfig
import com.valreria.business.markdown.impl.markwon.RenderFlags
import io.noties.markwon.core.spans.ListMarginInfo
import io.noties.markwon.html.CssInlineStyleParser
import io.noties.markwon.html.TagHandler
import io.noties.markwon.html.span.CustomHtmlTag

internal class DefaultMarkdownParser : MarkdownParser {
    /**
     * Target view for rendering. When it is null, each parse builds a new detached view instead,
     * and the config falls back to default text size and colour.
     */
    private var markdownView: MarkdownTextView? = null
    private val settingsData =
        SettingsManager.obtain(TutorSolutionSettings::class.java).settingsData
    /**
     * Starts at the widest screen side; the analysis area sets it again when the stream state
     * changes.
     */
    var screenWidth = PadAdapter.getMaxScreenWidth()
    /**
     * Holds the caller's style options: image unit, table border colour, heading config, underline
     * style and image retry behaviour. It is stored even with no view bound, so bindView can apply
     * it later.
     */
    private var markdownConfig: CustomMarkdownConfig? = null

    /**
     * Setting null clears the stored config but leaves whatever config the bound view already has.
     */
    fun setMarkdownConfig(config: CustomMarkdownConfig?) {
        markdownConfig = config
        config?.let {
            markdownView?.setMarkdownConfig(it)
        }
    }
    
    /**
     * bindView and setMarkdownConfig may be called in either order; whichever comes second pushes
     * the stored config to the view.
     */
    fun bindView(markdownTextView: MarkdownTextView?) {
        markdownView = markdownTextView
        markdownConfig?.let {
            markdownTextView?.setMarkdownConfig(it)
        }
    }

    override suspend fun parse(
        content: CharSequence,
        streamStatus: TypingStreamStatus
    ): MarkdownRenderResult? {
        // Cutting happens only when the enableTypingV2LatexOpt setting is on and the stream is
        // neither finished nor stopped. Content with the Finish or Stop status is passed on
        // unchanged.
        val middleContent = if (
            settingsData?.enableTypingV2LatexOpt == true &&
            streamStatus != TypingStreamStatus.Finish &&
            streamStatus != TypingStreamStatus.Stop) {
            trimIncompleteLatex(content)
        } else {
            content
        }
        // The LaTeX engine's async parse flag is set on every call, immediately before the engine
        // renders.
        LaTeXEngine.setAsyncParse(true)
        val result = parseMarkdown(middleContent)
        // Logs the rendered text, which is null when no engine instance was available.
        ALog.i(TAG, "parse: ${result?.text}")
        return result
    }

    var streamingDone = false

    private fun parseMarkdown(content: CharSequence): MarkdownRenderResult? {
        // Loading tags are numbered first and reload tags second. Each pass counts its own tag
        // from 0, so the two kinds can share a number, but their marker texts still differ by tag
        // name.
        val processedContent = fixDivNewlines(content.toString())
            .wrapLoadingTags(CustomHtmlTag.Loading.tag)
            .wrapLoadingTags(CustomHtmlTag.Reload.tag)

        // The whole render is recorded under markdown_parse. When ApplicationProvider has no
        // instance, both branches fall through to the final null return.
        return MarkdownAPM.recordBlock("markdown_parse") {
            val context = AppContext.context()
            // With a bound view, rendering goes into that view. Otherwise a detached result is
            // built on a view of screenWidth.
            if (markdownView != null) {
                // The bound view's width is reset to screenWidth on each parse, so a width change
                // takes effect on the next update.
                markdownView?.setMarkdownWidth(screenWidth)
                ApplicationProvider.instance()?.let{
                    // Wraps the engine result with its spannable. The renderer's text setter is
                    // added only when the result is a RenderFlags; otherwise the content holds
                    // null.
                    return@recordBlock it.parseMarkdown(
                        markdownView as TextView,
                        processedContent,
                        true,
                        createParseConfig(context)
                    )?.let { info -> MarkdownRenderResult(info.spannable, MarkdownRenderResult.Content((info as? RenderFlags)?.renderer?.textSetter)) }
                }
            } else {
                ApplicationProvider.instance()?.let{
                    return@recordBlock it.parseMarkdown(
                        view = MarkdownTextView(context, null).apply { setMarkdownWidth(screenWidth) },
                        content = processedContent,
                        checkImageExist = true,
                        config = createParseConfig(context)
                    )?.let { info -> MarkdownRenderResult(info.spannable, MarkdownRenderResult.Content((info as? RenderFlags)?.renderer?.textSetter)) }
                }
            }
            return@recordBlock null
        }
    }

    /**
     * Rebuilt on every parse, so it reflects the current view text size and colour, screenWidth
     * and markdownConfig. Text size is the view's size plus 1dp, or 17dp + 1dp = 18dp when no view
     * is bound, and colours fall back to black. Tables may be at most screenWidth minus 1dp wide:
     * for example, 1080 - 3 = 1077 px at a density of 3. The table border colour comes from the
     * config's table style, or else from dark08.
     */
    private fun createParseConfig(context: Context): MarkdownRenderConfig {
        // The engine's config has no slot for paragraph spacing, code font and margins, quote
        // borders, cell background, image and size caches, debug mode or cancelled animation;
        // those values are not passed.
        return MarkdownRenderConfig(
            markdownImageUnit = markdownConfig?.imgUnit ?: "dp",
            markdownPlugins = createHtmlTagHandlers(),
            defaultTextSize = 1.dpToPxFloat() + (markdownView?.textSize ?: 17.dpToPxFloat()),
            defaultTextColor = markdownView?.currentTextColor ?: Color.BLACK,
            lineSpacingMultiplier = 1f,
            codeBlockStyleProps = CodeBlockConfig(
                textColor = ResourceUtils.getColor(R.color.dark01, context),
                isSupportLineNum = false,
                textColorDark = ResourceUtils.getColor(R.color.dark01, context),
                backgroundColorDark = ResourceUtils.getColor(R.color.dark01, context),
                copyTextColor = ResourceUtils.getColor(R.color.bulb_gray, context)
            ),
            tableStyleProps = TableConfig(
                radius = 0f,
                borderWidth = ResourceUtils.dpToPx(1),
                borderColor = markdownConfig?.tableStyle?.borderColor
                    ?: ResourceUtils.getColor(R.color.dark08, context),
                horizontalCellGap = 0,
                verticalCellGap = 0,
                maxWidth = screenWidth - 1.dpToPx(),
                itemHorizontalPadding = ResourceUtils.dpToPx(16),
                itemVerticalPadding = 0,
                itemTextSize = 17,
                marginTop = 0,
                marginBottom = 0,
                marginStart = ResourceUtils.dpToPx(8),
                headerTextColor = markdownView?.currentTextColor ?: Color.BLACK,
                headerBackgroundColor = Color.TRANSPARENT,
            ),
            listItemProps = ListMarginInfo(5.dpToPx(), 0, null),
            textColor = markdownView?.currentTextColor ?: Color.BLACK,
            isOnetexEnabled = LatexFeatureFlags.isOnetexAsyncParseEnabled(),
            shadowBlur = markdownConfig?.maxDisplayWidth ?: 0f,
            isLatexBitmapCacheEnabled = LatexFeatureFlags.isLatexBitmapCacheEnabled(),
            isPreComputeTextEnabled = LatexFeatureFlags.isPreComputeTextEnabled(),
            headingProps = markdownConfig?.headingConfig
        )
    }

    // 在每个闭合标签前插入带序号的占位文本
    private fun String.wrapLoadingTags(tagName: String): String {
        // Any exception during the scan returns the input unchanged, so a failure loses only the
        // numbering, not the content.
        try {
            val closeTag = "</$tagName>"
            var index = indexOf(closeTag)

            // Text with no closing tag is returned as the same string.
            if (index < 0) {
                // not found
                return this
            }

            val tagSize = closeTag.length
            // The next search starts a full tag length after the current match, so the same
            // closing tag is never matched twice.
            val searchGap = tagSize.coerceAtLeast(1)
            val stringBuilder = StringBuilder()

            var lastEnd = 0
            var count = 0
            // For tag x, "a</x>b</x>c" becomes "aloading-tag-x-0</x>bloading-tag-x-1</x>c". Each
            // round copies the text since the last tag, then adds the numbered marker and the
            // closing tag.
            while (index < this.length) {
                stringBuilder
                    .append(this, lastEnd, index)
                    .append("loading-tag-$tagName-${count++}")
                    .append(closeTag)

                lastEnd = index + tagSize
                if (index >= this.length) {
                    break
                }
                index = indexOf(closeTag, index + searchGap)
                // indexOf returns -1 once no later closing tag exists, which ends the loop.
                if (index <= 0) {
                    break
                }
            }

            // Copies the text after the last closing tag.
            stringBuilder.append(this, lastEnd, this.length)

            return stringBuilder.toString()
        } catch (t: Throwable) {
            return this
        }
    }

    /**
     * A new handler list is built for each parse. The loading handler's lambdas read
     * markdownConfig when they are invoked, not when they are built, so a config set later still
     * decides retry behaviour and the loading view.
     */
    private fun createHtmlTagHandlers(): List<TagHandler> {
        val imgTagHandlerBuilder = CssInlineStyleParser.create()
        return mutableListOf(
            ImageTagHandler(
                ImageSizeParser(imgTagHandlerBuilder)
            ),
            TutorDivHandler(AppContext.context(), screenWidth,
                ScreenUtils.getScreenHeight(AppContext.context())
            ),
        ).apply {
            // The underline handler is added only when the config opts into the new underline
            // style.
            if (markdownConfig?.supportNewUnderlineStyle == true) {
                add(UnderlineTagHandler())
            }

            add(
                TutorLoadingTagHandler(
                markdownView,
                screenWidth,
                enableLLMRetry = {
                    markdownConfig?.llmImageRetryConfig?.shouldRetry() ?: false
                },
                loadingViewProducer = {
                    createLoadingView(it, markdownConfig?.llmImageRetryConfig)
                }
            ))
        }
    }
    
    // 去掉流式内容末尾的反斜杠，并截断未闭合的 LaTeX 公式
    private fun trimIncompleteLatex(input: CharSequence): CharSequence {
        // A single trailing backslash is dropped; for example, "ab\" becomes "ab".
        var result = if (input.endsWith('\\')) {
            input.subSequence(0, input.length - 1).toString()
        } else {
            input
        }
        // Only the first occurrence of each delimiter is compared. indexOf gives -1 for a missing
        // one, so an opener without a closer yields end < start.
        val s1_start = input.indexOf("\\(")
        val s1_end = input.indexOf("\\)")
        val s2_start = input.indexOf("\\[")
        val s2_end = input.indexOf("\\]")

        // Example: for "x \(a", start is 2 and end is -1, so the result is cut to "x ". Inline
        // formulas are checked before display ones. A cut is taken from the original input, so it
        // replaces the trailing-backslash trim.
        if (s1_end < s1_start) {
            result = input.subSequence(0, s1_start).toString()
        } else if (s2_end < s2_start) {
            result = input.subSequence(0, s2_start).toString()
        }

        return result
    }

    companion object {
        private const val TAG = "DefaultMarkdownParser"
    }
}
