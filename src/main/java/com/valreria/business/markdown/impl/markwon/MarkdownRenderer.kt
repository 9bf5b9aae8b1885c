/*
 * Builds one Markwon per instance from a MarkdownRenderManager's shared settings and a per-use
 * MarkdownInfo, and exposes it through MarkwonHolder. The markwon property is assembled eagerly
 * while the object is constructed. It reads the manager's config, cache, parser, visible rect and
 * link callback through lazy delegates. It then registers plugins in a fixed order: render-prop
 * injection, core, extension service, tables, images, code render service, HTML, syntax
 * highlighting, task lists, an inline plugin for theme, spans, parser and visitors, and caller
 * plugins last. isPlain changes parsing, the afterRender call and the code-block and table
 * renderers.
 */
package com.valreria.business.markdown.impl.markwon

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valreria.business.markdown.api.model.MarkdownInfo
import com.valreria.business.markdown.api.model.MarkwonHolder
import com.valreria.business.markdown.api.service.extension.ExtensionServiceProvider
import com.valreria.business.markdown.api.service.render.RenderPluginConfig
import com.valreria.business.markdown.api.service.render.RenderServiceProvider
import com.valreria.business.markdown.impl.common.MarkdownRenderManager
import com.valreria.business.markdown.impl.common.utils.MarkdownConfigDelegate
import com.valreria.business.markdown.impl.common.utils.defaultCornerRadius
import com.valreria.business.markdown.impl.common.utils.defaultSize
import com.valreria.business.markdown.impl.common.utils.dp_1
import com.valreria.business.markdown.impl.common.utils.pixelSize
import com.valreria.business.markdown.impl.common.utils.scrollBarHeight
import com.valreria.business.markdown.impl.common.utils.tableCellMaxWidth
import com.valreria.business.markdown.impl.common.utils.tableCellVerticalPadding
import com.valreria.business.markdown.impl.common.utils.toPx
import com.valreria.business.markdown.impl.common.utils.toPxF
import com.valreria.business.markdown.impl.markwon.block.render.CodeBlockRenderer
import com.valreria.business.markdown.impl.markwon.block.render.TableTitleSpanFactory
import com.valreria.business.markdown.impl.markwon.parser.MarkdownBlockParserFactory
import com.valreria.business.markdown.impl.markwon.visitor.ListBlockVisitor
import com.valreria.business.markdown.impl.markwon.visitor.PlainNodeVisitor

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.BlockHandlerDef
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.ext.tables.TableTheme
import io.noties.markwon.ext.tasklist.TaskListPlugin
import io.noties.markwon.syntax.SyntaxHighlightPlugin
import io.noties.prism4j.Prism4j

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import org.commonmark.internal.DocumentParser
import org.commonmark.node.Emphasis
import org.commonmark.node.IndentedCodeBlock
import org.commonmark.node.Node
import org.commonmark.parser.Parser

/**
 * Markdown renderer that builds a `Markwon` with all custom visitors,
 * plugins and renderers from the parent [MarkdownRenderManager].
 */
class MarkdownRenderer(
    @JvmField val context: Context,
    @JvmField val markdownConfigManager: MarkdownRenderManager,
    override val isPlain: Boolean,
    override val customMarkDownInfo: MarkdownInfo,
    override var defaultWidth: Int?,
    override var extras: Map<String, Any>?,
) : MarkwonHolder {

    /**
     * Kotlin runs property initializers in declaration order, and the run block for markwon below
     * reads this and the other lazy delegates. They must therefore stay declared above markwon, or
     * the block would reach delegates that are not yet assigned.
     */
    val settings: MarkdownConfigDelegate by lazy {
        markdownConfigManager.config
    }

    /**
     * The manager's markdownCache, handed both to the extension plugin and to the code render
     * options as markdownCache.
     */
    private val reuseDrawablePool by lazy {
        markdownConfigManager.markdownCache
    }

    /**
     * The manager's parser, passed to the code render options through parser().
     */
    private val drawableCacheManager by lazy {
        markdownConfigManager.parser
    }

    /**
     * Used only as an argument to the extension service's getPlugin.
     */
    private val visibleRect by lazy {
        markdownConfigManager.visibleRect
    }

    /**
     * Read inside the link resolver lambda when a link is resolved, not when markwon is built. If
     * the manager has no linkResolver, link clicks do nothing.
     */
    val clickListener: ((View, String, Boolean) -> Unit)? by lazy {
        markdownConfigManager.linkResolver
    }

    /**
     * builderNoCore starts without Markwon's core plugin, so all base behaviour comes from the
     * manager's markwonPlugin and the plugins registered after it.
     */
    override val markwon: Markwon = run {
        val builder = Markwon.builderNoCore(context)
            .usePlugin(markdownConfigManager.markwonPlugin)

        // With async text on, every renderer that enables it shares the one companion executor
        // rather than owning a pool.
        if (customMarkDownInfo.enableAsyncText) {
            builder.textSetter(io.noties.markwon.q.a(executor)) //线程池优化
        }

        // Passes the source text, default width and extras into the render props
        builder.usePlugin(object : AbstractMarkwonPlugin() {
            // This variant takes the text the TextView currently shows. Nothing is stored when the
            // view or its text is null. defaultWidth and extras are read on each call, so later
            // assignments to these vars reach the render props.
            override fun a(view: TextView?, node: Node, visitor: MarkwonVisitor) {
                val renderProps = visitor.renderProps()
                view?.text?.let { renderProps.b(renderTextProp, it) }
                defaultWidth?.let { renderProps.b(defaultWidthProp, it) }
                extras?.let { renderProps.b(extrasProp, it) }
            }

            // Same props as the TextView variant, taken from the given sequence. A null sequence
            // skips only the text entry.
            override fun a(sequence: CharSequence?, node: Node, visitor: MarkwonVisitor) {
                val renderProps = visitor.renderProps()
                sequence?.let { renderProps.b(renderTextProp, it) }
                defaultWidth?.let { renderProps.b(defaultWidthProp, it) }
                extras?.let { renderProps.b(extrasProp, it) }
            }
        })
        // Registered after the render-prop plugin, with the scene's core tag and legacy flag.
        builder.usePlugin(io.noties.markwon.core.b_2(customMarkDownInfo.coreTag, customMarkDownInfo.legacyMode))

        // Both plugins in this block depend on an extension service being present, even though the
        // first one does not use the service. When get() returns null, neither is added.
        ExtensionServiceProvider.get()?.let { service ->
            builder.usePlugin(io.noties.markwon.ext.a.a_2(reuseDrawablePool, settings.enableExtension))
            builder.usePlugin(
                service.getPlugin(
                    customMarkDownInfo.scene,
                    customMarkDownInfo.sceneId,
                    defaultWidth,
                    customMarkDownInfo.pluginOption,
                    visibleRect,
                    settings.pluginConfig,
                    extras
                )
            )
        }

        // Each colour falls back separately. Even rows, odd rows and borders share one colour
        // resource, the header row defaults to transparent, and the border width defaults to dp_1.
        val tableThemeBuilder = TableTheme.Builder()
            .tableEvenRowBackgroundColor(
                customMarkDownInfo.tableConfig?.tableEventRowBackgroundColor
                    ?: ContextCompat.getColor(context, 2131099985)
            )
            .tableBorderColor(
                customMarkDownInfo.tableConfig?.tableBorderColor ?: ContextCompat.getColor(context, 2131099985)
            )
            .tableOddRowBackgroundColor(
                customMarkDownInfo.tableConfig?.tableOddRowBackgroundColor
                    ?: ContextCompat.getColor(context, 2131099985)
            )
            .tableHeaderRowBackgroundColor(
                customMarkDownInfo.tableConfig?.tableHeaderRowBackgroundColor
                    ?: ContextCompat.getColor(context, android.R.color.transparent)
            )
            .tableBorderWidth(customMarkDownInfo.tableConfig?.tableBorderWidth ?: dp_1)

        // The table width falls back from the config to defaultWidth, then to 0, and is read only
        // once here. For example, no tableConfig with defaultWidth 720 gives 720. Both null gives
        // 0. The text size uses tableTextSize only when it is above 0, so 0f or a negative value
        // falls to defaultSize. The header row count is fixed at 1.
        val tableRenderConfig = io.noties.markwon.ext.tables.l(
            tableThemeBuilder,
            customMarkDownInfo.tableConfig?.tableWidth ?: defaultWidth ?: 0,
            0,
            customMarkDownInfo.tableConfig?.cellMaxWidth ?: tableCellMaxWidth,
            customMarkDownInfo.tableConfig?.cellVerticalPadding ?: tableCellVerticalPadding,
            customMarkDownInfo.tableConfig?.cellHorizontalPadding ?: defaultSize,
            textSize = customMarkDownInfo.tableConfig?.tableTextSize?.takeIf { it > 0 } ?: defaultSize.toFloat(),
            bottomRoundCornerRadius = (customMarkDownInfo.tableConfig?.bottomRoundCornerRadius
                ?: defaultCornerRadius).toFloat(),
            topRoundCornerRadius = (customMarkDownInfo.tableConfig?.topRoundCornerRadius
                ?: defaultCornerRadius).toFloat(),
            textColor = customMarkDownInfo.tableConfig?.tableTextColor ?: ContextCompat.getColor(context, 2131099980),
            enableTableWidthMatchParent = customMarkDownInfo.tableConfig?.enableTableWidthMatchParent ?: false,
            cellProvider = MarkdownTableProvider(),
            headerRowCount = 1,
        )
        // Scroll-bar settings for wide tables: shared height and corner radius, with a colour from
        // the table config or a resource default.
        val tableScrollBar = io.noties.markwon.scrollable.e(
            scrollBarHeight,
            defaultCornerRadius,
            0f,
            customMarkDownInfo.tableConfig?.scrollBarColor ?: ContextCompat.getColor(context, 2131099982)
        )

        // The table plugin takes the render config and scroll bar built above. LengthLimitPlugin
        // gets the configured maxLength, and the image plugin is given the configured maximum
        // width and height.
        builder
            .usePlugin(io.noties.markwon.ext.tables.g(tableRenderConfig, tableScrollBar))
            .usePlugin(
                io.noties.markwon.f.b_2.a(
                    io.noties.markwon.scrollable.d(
                        context,
                        io.noties.markwon.ext.tables.e(io.noties.markwon.f.c_2())
                    )
                )
            )
            .usePlugin(LengthLimitPlugin(settings.maxLength))
            .usePlugin(io.noties.markwon.c.m.a().apply {
                a.a(settings.imageMaxWidth)
                a.b(settings.imageMaxHeight)
            })

        // When disableRenderPlugin is set, no code render service plugin is added, whatever the
        // per-use code options say.
        if (!settings.disableRenderPlugin) {
            // The options mix per-use MarkdownInfo values with shared settings. A textSize of 0 or
            // less falls back to defaultSize. A textColor of 0 counts as unset and uses the
            // resource colour, and secondaryTextColor is passed only when textColor is set,
            // otherwise null. maxWidth is defaultWidth or 0, read once at build time.
            RenderServiceProvider.get()?.let { service ->
                builder.usePlugin(
                    service.getPlugin(
                        context,
                        RenderPluginConfig.Options.Builder()
                            .textSize(
                                if (customMarkDownInfo.textSize > 0) customMarkDownInfo.textSize
                                else defaultSize.toFloat()
                            )
                            .enableCopy(customMarkDownInfo.enableCodeCopy)
                            .enableWrap(customMarkDownInfo.enableCodeWrap)
                            .themeName(settings.codeThemeName)
                            .textColor(
                                if (customMarkDownInfo.textColor != 0) customMarkDownInfo.textColor
                                else ContextCompat.getColor(context, 2131099980)
                            )
                            .secondaryTextColor(
                                if (customMarkDownInfo.textColor != 0) customMarkDownInfo.secondaryTextColor else null
                            )
                            .codeOptions(settings.codeOptions)
                            .enableHeader(customMarkDownInfo.enableCodeHeader)
                            .enableSelect(customMarkDownInfo.enableCodeSelect)
                            .legacyMode(customMarkDownInfo.legacyMode)
                            .enableFullWidth(true)
                            .showCopyButton(settings.showCopyButton)
                            .enableRounded(true)
                            .enableWrapLines(settings.enableWrapLines)
                            .expandable(settings.expandable)
                            .codeStyle(settings.codeStyle)
                            .markdownCache(reuseDrawablePool)
                            .parser(drawableCacheManager)
                            .highlighter(settings.highlighter)
                            .languages(settings.supportedLanguages ?: emptyList())
                            .languageConfig(settings.languageConfig)
                            .maxWidth(defaultWidth ?: 0)
                            .enableFold(settings.enableFold)
                            .enableExtension(settings.enableExtension)
                            .enableExpand(customMarkDownInfo.enableCodeExpand)
                            .maxLines(customMarkDownInfo.codeMaxLines)
                            .enableScroll(customMarkDownInfo.enableCodeScroll)
                            .build()
                    )
                )
            }
        }

        // When isDarkMode is null, dark mode follows the system: uiMode masked with 0x30, the
        // night mask, equals 32 only when night mode is on.
        builder.usePlugin(
            io.noties.markwon.html.e.a(
                settings.htmlTags,
                settings.htmlTagConfigs ?: emptyMap(),
                customMarkDownInfo.isDarkMode
                    ?: ((context.resources.configuration.uiMode and 0x30) == 32),
                customMarkDownInfo.legacyMode
            ).apply {
                // Custom HTML tag handlers are added to this plugin instance in list order, before
                // it is registered.
                for (handler in customMarkDownInfo.htmlTagHandlers) {
                    a(handler)
                }
            }
        )
            .usePlugin(
                SyntaxHighlightPlugin.create(
                    Prism4j(MarkdownGrammarLocator()),
                    io.noties.markwon.i.e.a(0),
                    "c"
                )
            )
            .usePlugin(io.noties.markwon.ext.b.a_2.a())
            .usePlugin(
                TaskListPlugin.create(
                    ContextCompat.getColor(context, 2131100015),
                    ContextCompat.getColor(context, 2131100015),
                    ContextCompat.getColor(context, 2131100284)
                )
            )

        // An extra plugin registered only for plain renderers.
        if (isPlain) {
            builder.usePlugin(io.noties.markwon.e.h())
        }

        // Registered after all the service and table plugins; it holds every theme, span, parser
        // and visitor customization.
        builder.usePlugin(object : AbstractMarkwonPlugin() {
            override fun configureTheme(builder: MarkwonTheme.Builder) {
                // The link colour falls back to a resource colour when MarkdownInfo gives none.
                builder.a(customMarkDownInfo.linkColor ?: ContextCompat.getColor(context, 2131100015))
                    .a(false).f(18)
                // Line spacing and heading scale override the theme only when set; null keeps the
                // builder's value.
                customMarkDownInfo.lineSpacing?.let { builder.b(it) }
                customMarkDownInfo.headingScale?.let { builder.a(it) }
                builder.l(
                    customMarkDownInfo.thematicBreakConfig?.bgColor ?: ContextCompat.getColor(context, 2131099985)
                )
                // The thematic break colour and height fall back to a resource colour and dp_1.
                builder.m(customMarkDownInfo.thematicBreakConfig?.height ?: dp_1)
                builder.h(
                    customMarkDownInfo.codeBlockConfig?.backgroundColor
                        ?: ContextCompat.getColor(context, 2131099984)
                )
                builder.i(
                    customMarkDownInfo.codeBlockConfig?.blockBackgroundColor
                        ?: ContextCompat.getColor(context, 2131099984)
                )
                builder.g(
                    customMarkDownInfo.codeBlockConfig?.codeTextColor
                        ?: ContextCompat.getColor(context, 2131099980)
                )
                // The code block margin defaults to 16 dp, converted to pixels.
                builder.j(customMarkDownInfo.codeBlockConfig?.blockMargin ?: 16.toPx())
                // A listMargin of 0 counts as unset and leaves the theme's margin unchanged.
                if (customMarkDownInfo.listMargin != 0) {
                    builder.d(customMarkDownInfo.listMargin)
                }
                // Passes the negated flag. With no listStyle, or the flag unset, this is !false =
                // true.
                builder.c(!(customMarkDownInfo.listStyle?.enableListInLooseListMargin ?: false))
            }

            // The resolver forwards every link to clickListener with false as its third argument.
            override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
                builder.linkResolver { view, link ->
                    clickListener?.invoke(view, link, false)
                }
            }

            // Each span factory is keyed by node class, so registering another factory for the
            // same class here replaces the earlier one.
            override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
                builder.a(org.commonmark.a.q::class.java, io.noties.markwon.core.a.d(settings.spanConfig))
                builder.a(
                    org.commonmark.a.aa::class.java,
                    io.noties.markwon.core.a.n(customMarkDownInfo.thematicBreakConfig)
                )
                builder.a(
                    org.commonmark.a.t::class.java,
                    io.noties.markwon.core.a.j(customMarkDownInfo.listConfig, customMarkDownInfo.listStyle)
                )
                builder.a(org.commonmark.a.w::class.java, io.noties.markwon.core.a.k())
                builder.a(
                    org.commonmark.a.l::class.java,
                    io.noties.markwon.core.a.g(
                        customMarkDownInfo.headingStyle,
                        customMarkDownInfo.headingColor,
                        customMarkDownInfo.legacyMode,
                        customMarkDownInfo.headingConfig
                    )
                )
                // Kept in a local so the factory arguments below read one nullable config.
                val codeBlockConfig = customMarkDownInfo.codeBlockConfig
                // Defaults when fields are missing: 12 dp corners, no scroll, no line numbers. The
                // width passed is the full display width in pixels, not defaultWidth.
                builder.a(
                    IndentedCodeBlock::class.java,
                    io.noties.markwon.core.spans.a.b_2(
                        codeBlockConfig?.titleBgColor ?: ContextCompat.getColor(context, 2131099985),
                        codeBlockConfig?.cornerRadius?.toFloat() ?: 12.toPxF(),
                        codeBlockConfig?.enableScroll ?: false,
                        codeBlockConfig?.enableLineNumber ?: false,
                        io.noties.markwon.scrollable.e(
                            scrollBarHeight,
                            defaultCornerRadius,
                            0f,
                            ContextCompat.getColor(context, 2131099981)
                        ),
                        context.resources.displayMetrics.widthPixels,
                        codeBlockConfig?.lineNumberColor ?: ContextCompat.getColor(context, 2131099981),
                        ContextCompat.getColor(context, 2131099980)
                    )
                )
                // Table titles get a fixed 8 dp radius and two resource colours; no MarkdownInfo
                // field affects them.
                builder.a(
                    io.noties.markwon.ext.tables.m::class.java,
                    TableTitleSpanFactory(
                        ContextCompat.getColor(context, 2131099985),
                        8.toPxF(),
                        ContextCompat.getColor(context, 2131099986)
                    )
                )
            }

            // Runs after each render and tells the core helper whether this renderer is plain.
            override fun afterRender(node: Node, visitor: MarkwonVisitor) {
                io.noties.markwon.core.b_2.a(visitor, isPlain)
            }

            // Starts from commonmark's default block parsers and narrows them. Plain renderers
            // drop indented code blocks, and two more types are always removed.
            override fun configureParser(builder: Parser.Builder) {
                val blockTypes = DocumentParser.getDefaultBlockParserTypes().toMutableSet()
                if (isPlain) {
                    blockTypes.remove(IndentedCodeBlock::class.java)
                }
                blockTypes.remove(org.commonmark.a.p::class.java)
                blockTypes.remove(org.commonmark.a.l::class.java)
                // With the custom parser enabled, one more default type is removed and a
                // replacement factory is registered.
                if (settings.enableCustomParser) {
                    blockTypes.remove(org.commonmark.a.s::class.java)
                    builder.customBlockParserFactory(io.noties.markwon.core.b.b_2.b_3())
                }
                // The enabled set must be applied here. MarkdownBlockParserFactory is then always
                // added, so it is present in every mode.
                builder.enabledBlockTypes(blockTypes)
                builder.customBlockParserFactory(MarkdownBlockParserFactory())
            }

            // super is called first so the base visitors are in place before these overrides
            // replace entries for the same node classes.
            override fun configureVisitor(builder: MarkwonVisitor.Builder) {
                super.configureVisitor(builder)
                // List nodes use ListBlockVisitor with the per-use visitor config.
                builder.on(org.commonmark.a.t::class.java, ListBlockVisitor(customMarkDownInfo.listVisitorConfig))
                builder.on(org.commonmark.a.x::class.java, PlainNodeVisitor())
                    .on(Emphasis::class.java) { visitor, emphasis ->
                        val length = visitor.length()
                        // The start offset was taken before the children are visited, so the later
                        // call can refer to the whole emphasis range.
                        visitor.c(emphasis)
                        visitor.b(emphasis, length)
                        (emphasis.h as? org.commonmark.node.Text)?.let {
                            // When the emphasis's child is a placeholder Text, a non-breaking
                            // space is appended so the span has a character to attach to.
                            if (it.literal.isPlaceholder()) {
                                val start = visitor.length()
                                visitor.builder().append('\u00A0')
                                visitor.setSpans(
                                    start,
                                    io.noties.markwon.core.spans.q(pixelSize(R.dimen.markdown_table_15dp))
                                )
                            }
                        }
                    }
                // Separates blocks with a spacing span instead of blank lines
                builder.blockHandler(object : BlockHandlerDef() {
                    // Adds block separation only when another node follows and node.j is not an m.
                    // The space between the two d() calls carries a spacing span instead of an
                    // empty line.
                    override fun a(visitor: MarkwonVisitor, node: Node) {
                        if (visitor.hasNext(node) && node.j !is org.commonmark.a.m) {
                            visitor.d()
                            val length = visitor.length()
                            visitor.builder().append(" ")
                            // For example, if node.j is a w, nestedBlockSpacing is used, or
                            // defaultSize when that is null. Any other kind of node.j uses
                            // blockSpacing with the same fallback.
                            val spacing = if (node.j !is org.commonmark.a.w &&
                                node.j !is org.commonmark.a.d &&
                                node.j !is org.commonmark.a.v
                            ) {
                                customMarkDownInfo.blockSpacing ?: defaultSize
                            } else {
                                customMarkDownInfo.nestedBlockSpacing ?: defaultSize
                            }
                            visitor.setSpans(length, io.noties.markwon.h.a_2.b(spacing))
                            visitor.d()
                        }
                    }
                })
                // A null or empty `d` is rendered as "plaintext". defaultWidth is read when the
                // node is visited, not at build time. The last argument is true only for non-plain
                // renderers.
                builder.on(IndentedCodeBlock::class.java) { visitor, indentedCodeBlock ->
                    CodeBlockRenderer.render(
                        defaultWidth ?: 0,
                        visitor,
                        if (indentedCodeBlock.d.isNullOrEmpty()) "plaintext" else indentedCodeBlock.d,
                        indentedCodeBlock.literal,
                        indentedCodeBlock,
                        context,
                        customMarkDownInfo,
                        !isPlain
                    )
                }
                // Table titles go through CodeBlockRenderer with the current defaultWidth, or 0
                // when it is null.
                builder.on(io.noties.markwon.ext.tables.m::class.java) { visitor, tableTitle ->
                    CodeBlockRenderer.renderTable(
                        context,
                        defaultWidth ?: 0,
                        visitor,
                        tableTitle,
                        customMarkDownInfo,
                        !isPlain
                    )
                }
            }
        })

        // Caller plugins are registered after every built-in plugin.
        customMarkDownInfo.extraPlugins?.let { builder.usePlugins(it) }
        // The finished Markwon is stored once; later changes to MarkdownInfo or settings do not
        // rebuild it.
        builder.build()
    }

    companion object {
        /**
         * One cached pool, created on first use and shared by all instances. Idle threads are
         * reused and end after sitting unused, and nothing here shuts the pool down.
         */
        val executor: ExecutorService by lazy {
            Executors.newCachedThreadPool()
        }
    }
}
