/*
 * Shows Markdown and LaTeX text in a TextView by handing the text to a parser, caching the result
 * and applying its spans to the view. setLaTeXText chooses one of three paths. It reuses the
 * cached result when the text has not changed, parses on the main thread for empty text or for
 * pages that are not solution pages, and otherwise parses on a shared single-thread executor
 * before rendering back on the main thread. Every path ends in setMarkdown, which binds the image
 * spans and line backgrounds, fires the parse-end callback and sets the text. Changes to size,
 * padding or max height call refreshTextLayout, which clears the cache and parses the last input
 * again.
 */
package com.edu.ev.latex.android.markdown

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.Surface
import android.view.WindowManager
import android.widget.TextView
import com.bytedance.apm.ApmTracker
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.tools.ActivityFinder
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.application
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.news.common.service.manager.ServiceManager2
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.ev.latex.android.MarkdownContentReuse
import com.edu.ev.latex.android.LatexViewOptions
import com.edu.ev.latex.android.ResourceUtils
import com.edu.ev.latex.android.image.TutorImageListener
import com.edu.ev.latex.android.intercept.PreTextInterceptor
import com.edu.ev.latex.android.intercept.intercept
import com.edu.ev.latex.android.markdown.html.TutorWikiListener
import com.edu.ev.latex.android.markdown.qa.TutorQaWidgetListener
import com.edu.ev.latex.android.span.CustomImageSpan
import com.edu.ev.latex.android.span.tag.TagLineBackgroundSpan
import com.edu.ev.latex.android.span.tag.TagLineSpan
import com.edu.ev.latex.config.font.LatexFontConfig
import com.edu.onetex.OnetexDimens
import com.valreria.business.markdown.api.ApplicationProvider
import com.valreria.business.markdown.api.model.CodeBlockConfig
import com.valreria.business.markdown.api.model.GkFSChunkStorageInfo
import com.valreria.business.markdown.api.model.MarkdownRenderConfig
import com.valreria.business.markdown.api.model.TableConfig
import com.valreria.business.markdown.api.model.ThematicBreakConfig
import com.valreria.business.markdown.api.view.widget.MarkdownViewApi
import com.valreria.business.markdown.impl.markwon.RenderFlags
import com.valreria.business.markdown.impl.markwon.UnderlineTextView
import com.ss.android.agilelogger.ALog
import io.noties.markwon.core.spans.ListMarginInfo
import io.noties.markwon.ext.onetex.LatexDrawable
import io.noties.markwon.g_2
import io.noties.markwon.html.span.CustomHtmlTag
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * A TextView that keeps the last input text and its parsed result, so that layout changes and
 * reattaching can render the content again.
 */
open class MarkdownTextView(
    context: Context,
    attrs: AttributeSet?
) : UnderlineTextView(context, attrs), LatexViewOptions, MarkdownViewApi {
    /**
     * Filled in init from attribute index 0 of the LaTeXtView styleable, with white as the
     * default.
     */
    private var styledColor: Int = Color.WHITE

    private var widthWrapMode: Boolean = true

    /**
     * The starting value is the screen width minus the padding at construction time, for example
     * 1080 - 32 - 32 = 1016 px. setMarkdownWidth and setMarkdownMaxWidth replace it.
     */
    private var markdownWidth: Int = resources.displayMetrics.widthPixels - paddingStart - paddingEnd
    /**
     * The last result passed to setMarkdown. Null means there is nothing to reuse, so setLaTeXText
     * will parse again.
     */
    private var markdownContent: RenderFlags? = null;

    private var imageListener: TutorImageListener? = null;
    private var wikiListener: TutorWikiListener? = null;

    private var qaWidgetListener: TutorQaWidgetListener? = null

    /**
     * Called with the parsed spannable on each render path, just before setMarkdown.
     */
    private var textParseInterceptor: ((Spannable?) -> Spannable?)? = null;

    /**
     * Called after the normal TextView drawing, so anything it draws appears on top of the text.
     */
    var onDrawCallback: ((Canvas) -> Unit)? = null;

    /**
     * Runs on the executor shared by every instance, so parses from all views run one at a time in
     * the order they were submitted. A failure is logged and goes no further.
     */
    private val scope: CoroutineScope by lazy {
        CoroutineScope(
            markdownParseExecutor.asCoroutineDispatcher() + CoroutineName("MarkdownParse") + CoroutineExceptionHandler { _, err ->
                ALog.e(TAG, "set markdown exception: ${err.localizedMessage}")
            })
    }

    /**
     * Looked up once. If the service lookup gives null, the isSolutionPage check fails and
     * setLaTeXText always parses on the main thread.
     */
    private val markdownSceneService: IMarkdownSceneService? by lazy {
        ServiceManager2.get(IMarkdownSceneService::class.java)
    }

    init {
        LatexFontConfig.init(context)
        // Font feature settings are applied only when the font config gives a non-empty string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && LatexFontConfig.fontFeatureSettings().isNotEmpty()) {
            fontFeatureSettings = LatexFontConfig.fontFeatureSettings()
        }
        // A transparent highlight keeps selected or pressed text from getting a coloured
        // background.
        highlightColor = Color.TRANSPARENT
        // The typed array is recycled right after reading, as obtainStyledAttributes requires.
        context.obtainStyledAttributes(
            attrs, R.styleable.LaTeXtView, 0, 0
        ).apply {
            styledColor = getColor(0, Color.WHITE)
            recycle()
        }
    }

    /**
     * Goes through asMarkdownView, so a subclass that overrides it also changes what asTextView
     * returns.
     */
    override fun asTextView(): TextView {
        return asMarkdownView()
    }

    open fun asMarkdownView(): MarkdownTextView {
        return this;
    }

    /**
     * 监听前置拦截逻辑
     */
    open var preTextIntercept: PreTextInterceptor? = null;

    /**
     * 获取自定义Markdown配置参数。
     * 可为空，空的话会使用默认配置。
     */
    internal var customMarkdownConfig: CustomMarkdownConfig? = null

    /**
     * Only stored here and read back through the LatexViewOptions getter.
     */
    private var drawLine = false

    private var lineColor = Color.TRANSPARENT

    override fun setWidthWrapMode(widthWrapMode: Boolean) {
        this.widthWrapMode = widthWrapMode
    }

    open fun getMarkdownContent(): GkFSChunkStorageInfo? {
        return markdownContent as? GkFSChunkStorageInfo
    }

    override fun getMarkdownWidth(): Int {
        return markdownWidth
    }

    open fun setMarkdownWidth(markdownWidth: Int) {
        this.markdownWidth = markdownWidth
    }

    override fun getDrawLine(): Boolean = drawLine

    override fun setDrawLine(drawLine: Boolean) {
        this.drawLine = drawLine
    }

    override fun getLineColor(): Int = lineColor

    override fun setLineColor(lineColor: Int) {
        this.lineColor = lineColor
    }

    /**
     * Keeps the view width and the config's maxDisplayWidth in step. setMarkdownConfig only copies
     * the width at the moment it is called.
     */
    override fun setMarkdownMaxWidth(maxWidth: Int) {
        setMarkdownWidth(maxWidth)
        customMarkdownConfig?.maxDisplayWidth = maxWidth.toFloat()
    }

    /**
     * Posted to the view's message queue after each render in setLaTeXText, so it runs after that
     * render has been queued.
     */
    private var nextFrameCallback: (() -> Unit)? = null;

    open fun getNextFrameCallback(): (() -> Unit)? {
        return nextFrameCallback
    }

    override fun setNextFrameCallback(block: (() -> Unit)?) {
        nextFrameCallback = block;
    }

    override fun setTutorQaWidgetListener(listener: TutorQaWidgetListener) {
        qaWidgetListener = listener;
    }

    // 配置markdown配置
    fun setMarkdownConfig(config: CustomMarkdownConfig) {
        // Overwrites the config's maxDisplayWidth with the current markdownWidth, so a width set
        // on the config beforehand is lost.
        customMarkdownConfig = config
        config.maxDisplayWidth = getMarkdownWidth().toFloat()
    }

    // 前置文本拦截回调
    override fun setPreIntercept(interceptor: PreTextInterceptor) {
        preTextIntercept = interceptor
    }

    /**
     * Used as the reuse key in setLaTeXText and as the text that refreshTextLayout parses again.
     */
    private var lastInputText: String? = null;

    private var forceNoAllowDispatch = false

    /**
     * Applies the cached content again only when it has image URLs. This binds drawable callbacks
     * and tap listeners to this view once more after it is attached again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (markdownContent != null) {
            val imageUrls = collectImageUrls(markdownContent!!)
            if (imageUrls.isNotEmpty()) {
                setMarkdown(markdownContent as? GkFSChunkStorageInfo)
            }
        }
    }

    /**
     * With no movement method set, the view turns an ACTION_DOWN (action 0) into a text offset
     * itself. For example, x = 100 with totalPaddingLeft 16 and scrollX 0 gives touchX 84. It then
     * clicks every CustomImageSpan at that offset before normal dispatch.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (movementMethod == null && event != null) {
            if (event.action == 0 && text is Spanned) {
                val x = event.x.toInt()
                val y = event.y.toInt()
                val touchX = x - totalPaddingLeft + scrollX
                val touchY = y - totalPaddingTop + scrollY
                val line = layout.getLineForVertical(touchY)
                val offset = layout.getOffsetForHorizontal(line, touchX.toFloat())
                val sText = (text as Spanned)
                val spans = sText.getSpans(offset, offset, CustomImageSpan::class.java)
                spans.forEach {
                    it.clickSpan.onClick(this)
                }
            }
        }
        // The image click above has already happened, but returning false means the view does not
        // take the gesture, so its later events are not delivered here.
        if (forceNoAllowDispatch) {
            return false
        }
        return super.dispatchTouchEvent(event)
    }

    // 设置不拦截事件
    fun setForceNoAllowDispatch(forceNoAllowDispatch: Boolean) {
        this.forceNoAllowDispatch = forceNoAllowDispatch
    }

    // 设置新的最大高度
    override fun setMaxHeight(toDP: Int) {
        // Each change to metrics parses the last text again so the spans match the new bounds.
        super.setMaxHeight(toDP)
        refreshTextLayout()
    }

    override fun setPadding(start: Int, top: Int, paddingEnd: Int, b: Int) {
        super.setPadding(start, top, paddingEnd, b)
        refreshTextLayout()
    }

    // 监听字体更新
    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        refreshTextLayout()
    }


    // 刷新文本布局。
    fun refreshTextLayout() {
        // Clearing markdownContent blocks the reuse path in setLaTeXText, so the text is parsed
        // again with the current size, padding and width.
        val text = lastInputText
        text ?: return
        ALog.i("MarkdownTextView1", "refreshTextLayout, markdownWidth: ${getMarkdownWidth()}, text: $markdownText.")
        markdownContent = null
        setLaTeXText(text)
    }

    /**
     * Written by parseMarkdown, which may run on the parse thread, and read on the main thread.
     */
    @Volatile
    var markdownText: CharSequence? = null;

    /**
     * A UUID tags the log lines of each call so that an async parse can be matched to the call
     * that started it.
     */
    open fun setLaTeXText(text: CharSequence?) {
        val uuid = UUID.randomUUID();
        ALog.i(TAG, "setLaTeXText($uuid): $text");
        // 检查内容是否变化，另外要确认上次text是有解析过的，否则走正常解析流程。
        val shouldReuseText = MarkdownContentReuse.isReuseEnabled()
                && (text == lastInputText && markdownContent != null)
        // Reuse needs the feature flag, the same text as last time and a cached result. The
        // pre-interceptor then runs again on the cached spannable.
        if (shouldReuseText) {
            preTextIntercept?.let {
                it.intercept(markdownContent?.spannable)
            }
            ALog.i(TAG, "setLaTeXText($uuid), reuse text: $text.");
            textParseInterceptor?.let {
                val spannable = it.invoke(markdownContent?.spannable)
            }

            setMarkdown(markdownContent as? GkFSChunkStorageInfo)

            post { getNextFrameCallback()?.invoke() }
            return
        }

        // 如果Text为空或者不是解题页面，统一直接同步解析。
        if (text.isNullOrEmpty() || markdownSceneService?.isSolutionPage(context) != true) {
            lastInputText = text?.toString();
            val info = parseMarkdown(text ?: "");
            preTextIntercept?.let {
                it.intercept(info?.spannable)
            }

            val spannable = textParseInterceptor?.invoke(info?.spannable) ?: info?.spannable

            setMarkdown(info)

            ALog.i(TAG, "setLaTeXText($uuid), main thread render: $text.");
            post { getNextFrameCallback()?.invoke() }
            return;
        }

        // 进入异步解析逻辑
        ALog.i(TAG, "setLaTeXText($uuid), async parse: $text.");
        // Set before the async parse ends, with the old content cleared, so a repeat of this text
        // takes the reuse path only after markdownContent has been set by this parse.
        lastInputText = text.toString();
        markdownContent = null

        // The parse runs off the main thread, and the work moves to Dispatchers.Main to touch the
        // view.
        scope.launch {
            val info = parseMarkdown(text)
            ALog.i(TAG, "setLaTeXText($uuid), async parse finish: $text, thread: ${Thread.currentThread().name}.")
            withContext(Dispatchers.Main) {
                val activity = ActivityFinder.findActivity(context) ?: AppContextHolder.topActivity()
                // When no activity is found, both checks compare null with true and pass, so the
                // result is still rendered.
                if (activity?.isDestroyed != true && activity?.isFinishing != true) {
                    preTextIntercept?.let {
                        it.intercept(info?.spannable)
                    }

                    val spannable = textParseInterceptor?.invoke(info?.spannable) ?: info?.spannable

                    setMarkdown(info);
                    ALog.i(TAG, "setLaTeXText($uuid), async parse render: $text.");
                    this@MarkdownTextView.post { getNextFrameCallback()?.invoke() }
                } else {
                    ALog.i(TAG, "setLaTeXText($uuid), activity finish: $text, activity: ${activity?.localClassName}.")
                }
            }
        }
    }

    /**
     * 使用Markwon解析文本，返回渲染后的内容。
     */
    fun parseMarkdown(text: CharSequence?): GkFSChunkStorageInfo? {
        // Stores the preprocessed text in markdownText as a side effect. Reload is wrapped after
        // Loading, and both run on the output of fixDivNewlines.
        markdownText = wrapLoadingTags(wrapLoadingTags(fixDivNewlines(text.toString()), CustomHtmlTag.Loading.tag), CustomHtmlTag.Reload.tag);
        // Timed under PERF_MARKDOWN_PARSE. The result is null when no ApplicationProvider instance
        // is available, and setMarkdown then sets no text.
        return MarkdownAPM.recordBlock(PERF_MARKDOWN_PARSE) {
            ApplicationProvider.instance()?.parseMarkdown(
                this,
                markdownText.toString(),
                true,
                MarkdownRenderConfig(
                    markdownViewRadius = dpToPx(12),
                    markdownBackgroundColor = backgroundColor,
                    markdownImageUnit = customMarkdownConfig?.imgUnit ?: "dp",
                    markdownPlugins = createMarkdownPlugins(),
                    defaultTextSize = getTextSize() + dpToPx(1),
                    defaultTextColor = currentTextColor,
                    listItemColor = customMarkdownConfig?.orderedListConfig?.listItemColor
                        ?: Color.TRANSPARENT,
                    lineSpacingMultiplier = 1.0f,
                    highlightTextColorMultiplier = 1.0f,
                    highlightTextBackgroundAlpha = 0,
                    highlightBackgroundColor = null,
                    listTopMargin = ResourceUtils.dpToPx(12),
                    listBottomMargin = ResourceUtils.dpToPx(6),
                    listNestedMargin = ResourceUtils.dpToPx(4),
                    thematicBreakProps = ThematicBreakConfig(
                        height = dpToPx(0.5),
                    ),
                    codeBlockStyleProps = CodeBlockConfig(
                        textColor = ResourceUtils.getColor(R.color.code_block_text_color, context),
                        isSupportLineNum = false,
                        textColorDark =
                        ResourceUtils.getColor(R.color.code_block_text_color, context),
                        backgroundColorDark =
                        ResourceUtils.getColor(R.color.code_block_text_color, context),
                        copyTextColor = ResourceUtils.getColor(R.color.share_md_code_block_copy_tv_color, context),
                    ),
                    tableStyleProps = TableConfig(
                        radius = OnetexDimens.dpToPxFloat(17),
                        borderWidth = ResourceUtils.dpToPx(1),
                        borderColor = customMarkdownConfig?.tableStyle?.borderColor
                            ?: ResourceUtils.getColor(R.color.image_parse_color, context),
                        horizontalCellGap = ResourceUtils.dpToPx(8), // 水平方向的格子间隙。
                        verticalCellGap = ResourceUtils.dpToPx(8),// 垂直方向的格子间隙。
                        maxWidth = Int.MAX_VALUE, // 格子的最大宽度。
                        itemHorizontalPadding = ResourceUtils.dpToPx(10), // 格子水平方向的内间距。
                        itemVerticalPadding = ResourceUtils.dpToPx(16), // 格子垂直方向的内间距
                        itemTextSize = 17,
                        marginTop = 0,
                        marginBottom = 0,
                        marginStart = 0,
                        headerTextColor = currentTextColor,
                        headerBackgroundColor = borderColor,
                    ),
                    listItemProps = ListMarginInfo(dpToPx(5), 0, null),
                    textColor = currentTextColor,
                    isOnetexEnabled = LatexFeatureFlags.isOnetexAsyncParseEnabled(),
                    enableLatex = true,
                    shadowBlur = customMarkdownConfig?.maxDisplayWidth ?: 0.0f,
                    isLatexBitmapCacheEnabled = LatexFeatureFlags.isLatexBitmapCacheEnabled(),
                    isPreComputeTextEnabled = LatexFeatureFlags.isPreComputeTextEnabled(),
                    isNestedTextSpanPerfEnabled = customMarkdownConfig?.isNestedTextSpanPerfEnabled
                        ?: false,
                    headingProps = customMarkdownConfig?.headingConfig,
                    disableAddHorizontalScroll = !isPortrait()
                )
            )
        }
    }

    /**
     * Only stored here.
     */
    override fun setTutorWikiListener(listener: TutorWikiListener) {
        wikiListener = listener;
    }

    open fun setTutorImageListener(listener: TutorImageListener) {
        imageListener = listener
    }

    /**
     * Passing null removes the interceptor. The render paths then fall back to the parsed
     * spannable.
     */
    open fun setTextParseInterceptor(interceptor: ((Spannable?) -> Spannable?)?) {
        textParseInterceptor = interceptor;
    }

    /**
     * Takes a nullable spannable so that the error paths can report a failure with null.
     */
    private var parseEndCallback: ((Spannable?) -> Unit?)? = null;

    override fun setParseEndCallback(callback: (Spannable) -> Unit) {
        // The wrapper drops null, so the caller's callback runs only with a real spannable and
        // never hears about a failed render.
        parseEndCallback = { it?.let(callback) }
    }

    /**
     * Puts a text of the form loading-tag-<random UUID> just before each closing tag, so that
     * every element's body is unique. Trace with tag x: "a</x>b</x>" becomes
     * "aloading-tag-U1</x>bloading-tag-U2</x>". Any exception returns the input unchanged.
     */
    private fun wrapLoadingTags(content: String, tag: String) = runCatching {
        val endTag = "</$tag>"
        val endTagIndex = content.indexOf(endTag, startIndex = 0, ignoreCase = false)
        if (endTagIndex < 0) return@runCatching content
        // At least 1, so each later search starts past the closing tag just handled and the loop
        // always moves forward.
        val rangeSize = endTag.length.coerceAtLeast(1)
        buildString {
            var cur = 0
            var index = endTagIndex
            do {
                // Copies the text between the previous closing tag and this one, then the marker
                // and the closing tag. cur then skips past the original closing tag.
                append(content, cur, index)
                append("loading-tag-${UUID.randomUUID()}</$tag>")
                cur = index + endTag.length
                if (index >= content.length) break
                index = content.indexOf(endTag, startIndex = index + rangeSize, ignoreCase = false)
            } while (index > 0)
            append(content, cur, content.length)
        }
    }.getOrDefault(content)

    /**
     * The LatexViewOptions selection colour is always 0.
     */
    override fun getSelectedColor(): Int {
        return 0;
    }

    /**
     * A LatexDrawable invalidates the whole view, and the base TextView check is skipped.
     */
    override fun invalidateDrawable(dr: Drawable) {
        if (dr is LatexDrawable) {
            invalidate();
            return;
        }
        super.invalidateDrawable(dr)
    }

    /**
     * Every range can be selected.
     */
    override fun canSelectRange(start: Int, end: Int): Boolean {
        return true;
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
    }

    /**
     * Does the same work as setMarkdown, but on a SpannableStringBuilder and with a setter the
     * caller supplies. Other text types return at once.
     */
    fun renderSpans(text: CharSequence?, textSetter: g_2?) {
        try {
            if (text !is SpannableStringBuilder) {
                return;
            }

            MarkdownAPM.recordBlock(PERF_SPAN_RENDER) {
                val spans = text.getSpans(0, text.length, CustomImageSpan::class.java)
                spans?.forEach {
                    it.drawable.callback = this
                    it.setTapListener(imageListener)
                }
                applyLineBackgrounds(text)
                parseEndCallback?.invoke(text);
                textSetter?.a(this, text);
            }

        } catch (e: Throwable) {
            // Only when the flag is on do listeners hear about the failure, by way of a null
            // spannable.
            if (LatexFeatureFlags.isOnetexAsyncParseEnabled()) {
                parseEndCallback?.invoke(null)
            }

            // The report holds the last input text, the error message and the device ID.
            ApmTracker.reportEvent(
                RENDER_ERROR,
                JSONObject().apply {
                    put("original_text", lastInputText)
                    put("error_msg", e.message)
                    put("did", getService(AppInfoService::class)?.getDeviceId())

                },
                null,
                null
            )
        }
    }

    /**
     * The result is cached only as RenderFlags. Any other type, or null, clears markdownContent
     * and sets no text, so the view keeps whatever it showed before.
     */
    open fun setMarkdown(info: GkFSChunkStorageInfo?) {
        try {
            MarkdownAPM.recordBlock(PERF_SPAN_RENDER) {
                val content = info as? RenderFlags
                markdownContent = content
                val spans = content?.spannable?.getSpans(0, content.spannable.length, CustomImageSpan::class.java)
                spans?.forEach {
                    it.drawable.callback = this
                    it.setTapListener(imageListener)
                }
                applyLineBackgrounds(content?.spannable)
                // The parse-end callback fires before the text is applied, so listeners see the
                // spans before they reach the view.
                parseEndCallback?.invoke(content?.spannable);
                val spannable = info?.spannable
                if (spannable != null && content != null) {
                    // The text is applied through the renderer's setter that came with the
                    // content, not through setText.
                    content.renderer?.textSetter?.a(this, spannable)
                }
            }

        } catch (e: Throwable) {
            if (LatexFeatureFlags.isOnetexAsyncParseEnabled()) {
                parseEndCallback?.invoke(null)
            }

            ApmTracker.reportEvent(
                RENDER_ERROR,
                JSONObject().apply {
                    put("original_text", lastInputText)
                    put("error_msg", e.message)
                    put("did", getService(AppInfoService::class)?.getDeviceId())

                },
                null,
                null
            )
        }
    }

    /**
     * Removes the old background spans first, so that repeated calls on the same cached spannable
     * do not stack backgrounds. Then one span across the whole text gathers every TagLineSpan.
     */
    fun applyLineBackgrounds(spannable: Spannable?) {
        if (spannable == null) return
        val lineBackgroundSpans = spannable.getSpans(0, spannable.length, TagLineBackgroundSpan::class.java)
        lineBackgroundSpans.forEach {
            spannable.removeSpan(it)
        }
        val lineSpans = spannable.getSpans(0, spannable.length, TagLineSpan::class.java)
        val span = TagLineBackgroundSpan(this)
        lineSpans?.forEach(span::addLine)
        // With INCLUSIVE_EXCLUSIVE, the span grows with text inserted at its start but not with
        // text added at its end.
        spannable.setSpan(span, 0, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    /**
     * The callback runs after super.onDraw, so it can draw over the rendered text.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        onDrawCallback?.invoke(canvas)
    }

    /** 收集图片url列表 */
    private fun collectImageUrls(content: RenderFlags): List<String> {
        // The content's own URL list comes first, then the URLs of the image spans. Duplicates are
        // kept, and the only caller just checks whether the list is empty.
        val priorityImageUrls = content.imageUrls
        val urlFromText = content.spannable.getSpans(0, content.spannable.length, CustomImageSpan::class.java)
            .map { it.imageUrl }
            .filterNotNull()
        val result = ArrayList<String>()
        result.addAll(priorityImageUrls)
        result.addAll(urlFromText)
        return result
    }

    /**
     * Rotation 0 or 180 counts as portrait. Without a WindowManager, the configuration orientation
     * decides. A false result turns off the horizontal scroll in parseMarkdown.
     */
    private fun isPortrait(context: Context = application()): Boolean {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            ?: return context.resources.configuration.orientation ==
                    Configuration.ORIENTATION_PORTRAIT
        return windowManager.defaultDisplay.rotation.let { rotation ->
            rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180
        }
    }

    /**
     * Shared by every instance. borderColor also serves as the table header background, and
     * backgroundColor is passed as the markdown background.
     */
    companion object {
        /****************** TextColor *******************/
        val primaryColor = Color.parseColor("#00784E")
        val translucentPrimaryColor = Color.parseColor("#66008A5C")
        val borderColor = Color.parseColor("#E9EBEE")
        val backgroundColor = Color.parseColor("#F9FAFB")

        /**
         * One thread for every view, so a long parse delays the async parses that come after it.
         */
        val markdownParseExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    }

}

/**
 * The ApmTracker event name used when setMarkdown or renderSpans throws.
 */
internal const val RENDER_ERROR = "render_error"
/**
 * The MarkdownAPM block name for binding spans and setting text. parseMarkdown times its own work
 * under PERF_MARKDOWN_PARSE.
 */
internal const val PERF_SPAN_RENDER = "span_render_consume"
internal const val PERF_MARKDOWN_PARSE = "markdown_parse"
/**
 * The log tag for most log lines. refreshTextLayout logs under its own literal tag.
 */
private const val TAG = "MarkdownTextView0"
