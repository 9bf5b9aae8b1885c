/*
 * Turns a page URI's query flags, or values set in code, into one immutable set of options, then
 * applies them to a newly constructed `ac`. fromUri parses the URI, gets a `w` through createGroup
 * (which chooses between LynxGroupManager and calling `w.a` directly), and stores the URI and its
 * filtered query pairs on the result. buildLynxView passes every field to the builder in a fixed
 * order, adds objects created with the given session id, and calls customInit last. sourceUri and
 * configParams are body properties, so data-class equals, hashCode, toString and copy ignore them,
 * and a copy starts with both null.
 */
package com.bytedance.android.anniex.lynxparams

import android.net.Uri
import android.view.View.MeasureSpec
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.bytedance.ies.bullet.lynx.resource.forest.BitmapResult
import com.bytedance.ies.bullet.lynx.resource.forest.BottomLayoutV3Module
import com.bytedance.ies.bullet.lynx.resource.forest.ChunkBlockIndexingInfo
import com.bytedance.ies.bullet.lynx.forest.ForestResourceProvider
import com.bytedance.ies.bullet.lynx.resource.forest.GkFSChunkStorageInfo
import com.bytedance.ies.bullet.lynx.runtime.LynxDisplaySettings
import com.bytedance.ies.bullet.lynx.runtime.LynxGroupManager
import com.bytedance.ies.bullet.service.base.isNotificationEnabled
import com.zenlafen.jsbridge.g
import com.zenlafen.tasm.LynxBooleanOption
import com.zenlafen.tasm.ThreadStrategyForRendering
import com.zenlafen.tasm.ac
import com.zenlafen.tasm.base.TraceEvent
import com.zenlafen.tasm.behavior.a_2
import com.zenlafen.tasm.provider.i
import com.zenlafen.tasm.w

/**
 * 统一对外暴露 LynxViewBuilder 中的属性，通过该类传入 LynxViewBuilder 进行构建
 */
data class LynxViewBuilderParams(
    // 是否开启布局安全点
    val enableLayoutSafepoint: Boolean = false,
    val threadStrategy: ThreadStrategyForRendering = ThreadStrategyForRendering.ALL_ON_UI,
    val jsGroup: w? = null,
    val lynxGroupName: String? = null,
    val presetHeightMeasureSpec: Int = 0,
    val presetWidthMeasureSpec: Int = 0,
    val fontScale: Float = 1.0f,
    // 是否开启 view 异步创建
    val enableCreateViewAsync: Boolean = false,
    // 是否开启 syncFlush
    val enableSyncFlush: Boolean = false,
    val customInit: ((ac) -> Unit)? = null,
    // 是否开启自动埋点
    val enableAutoExpose: Boolean = true,
    val screenWidth: Int = -1,
    val screenHeight: Int = -1,
    val behaviors: List<a_2> = emptyList(),
    val modules: List<g> = emptyList(),
    val resourceProviders: Map<String, i<*, *>> = emptyMap(),
    // 注册 lynx 字体加载器
    val fontLoader: com.zenlafen.tasm.e.a_2.a_3? = null,
    val enablePendingJsTask: Boolean = false,
    val enableJSRuntime: Boolean = true,
    val enableAirStrictMode: Boolean = false,
    val enableUserCodeCache: Boolean = false,
    val codeCacheSourceUrl: String? = null,
    val enableVSyncAlignedMessageLoop: Boolean = false,
    val viewZoom: Float = 1.0f
) {
    companion object {

        /**
         * Options with no query key (behaviors, modules, resourceProviders, fontLoader,
         * customInit, screen size, codeCacheSourceUrl, enableJSRuntime) keep their constructor
         * defaults. Numbers are parsed with toInt or toFloat, so a non-numeric lynx_preset_*,
         * thread_strategy, font_scale or view_zoom value throws NumberFormatException out of this
         * call.
         */
        fun fromUri(uri: Uri): LynxViewBuilderParams {
            // Android's Uri query methods throw UnsupportedOperationException on opaque URIs such
            // as mailto:x. Such a URI therefore gets an all-default instance, with sourceUri and
            // configParams left null.
            if (!uri.isHierarchical) {
                return LynxViewBuilderParams()
            }

            // Stays empty unless enable_lynx_config is true, and it is attached to the result even
            // when empty.
            val configParams = HashMap<String, String>()

            // When this flag is on, every query key whose value passes RichTextChecker.isValid is
            // copied, including enable_lynx_config itself. For a repeated key, getQueryParameter
            // gives only the first value.
            if (uri.getBooleanQueryParameter("enable_lynx_config", false)) {
                for (param in uri.queryParameterNames) {
                    val value = uri.getQueryParameter(param)
                    if (RichTextChecker.isValid(value)) {
                        configParams[param] = value
                    }
                }
            }

            // A missing group becomes the empty string, so with enable_canvas the name becomes
            // "_canvas".
            val group = uri.getQueryParameter("group") ?: ""
            val useStorageGroup = uri.getBooleanQueryParameter("use_storage_group", false)
            val lynxEnableCanvas = uri.getBooleanQueryParameter("enable_canvas", false)
            val enableCanvasOptimize = uri.getBooleanQueryParameter("enable_canvas_optimize", false)
            val enableDynamicV8 = uri.getBooleanQueryParameter("enable_dynamic_v8", false)
            // Unlike the other flags, share_group defaults to true when absent.
            val shareGroup = uri.getBooleanQueryParameter("share_group", true)

            // canvas group name 需要特殊处理，用 name 区分
            val groupName = if (lynxEnableCanvas && group != "-1") "${group}_canvas" else group
            // The argument count picks the createGroup overload. use_storage_group passes
            // storageGroup = true to the seven-parameter version. enable_canvas_optimize alone
            // uses that version with storageGroup false. Otherwise the five-parameter overload
            // runs, and it never enables the one-layer option. Example:
            // group=feed&enable_canvas=true gives "feed_canvas", while group=-1 stays "-1", so the
            // "-1" check in createGroup still matches.
            val jsGroup = if (useStorageGroup) {
                createGroup(
                    groupName,
                    shareGroup,
                    lynxEnableCanvas,
                    emptyArray(),
                    enableDynamicV8,
                    enableCanvasOptimize,
                    true
                )
            } else if (enableCanvasOptimize) {
                createGroup(
                    groupName,
                    shareGroup,
                    lynxEnableCanvas,
                    emptyArray(),
                    enableDynamicV8,
                    enableCanvasOptimize
                )
            } else {
                createGroup(
                    groupName,
                    shareGroup,
                    lynxEnableCanvas,
                    emptyArray(),
                    enableDynamicV8
                )
            }
            val enableCodeCache = uri.getBooleanQueryParameter("enable_code_cache", false)
            val presetHeight = uri.getQueryParameter("lynx_preset_height")
            val presetWidth = uri.getQueryParameter("lynx_preset_width")
            val presetHeightSpec = uri.getQueryParameter("lynx_preset_height_spec")
            val presetWidthSpec = uri.getQueryParameter("lynx_preset_width_spec")
            var heightMeasureSpec = 0
            var widthMeasureSpec = 0
            // Either preset size is enough on its own, and the side without a value gets an
            // UNSPECIFIED spec of 0. Example: lynx_preset_width=300 alone gives width EXACTLY 300
            // and height UNSPECIFIED 0. With neither key, both specs stay 0.
            if (presetWidth != null || presetHeight != null) {
                widthMeasureSpec = if (presetWidth != null) {
                    MeasureSpec.makeMeasureSpec(
                        presetWidth.toInt(),
                        MeasureSpec.EXACTLY
                    )
                } else {
                    MeasureSpec.makeMeasureSpec(
                        0,
                        MeasureSpec.UNSPECIFIED
                    )
                }
                heightMeasureSpec = if (presetHeight != null) {
                    MeasureSpec.makeMeasureSpec(
                        presetHeight.toInt(),
                        MeasureSpec.EXACTLY
                    )
                } else {
                    MeasureSpec.makeMeasureSpec(
                        0,
                        MeasureSpec.UNSPECIFIED
                    )
                }
            }
            // Raw specs override the sizes above only when both are present. A lone width or
            // height spec is ignored.
            if (presetWidthSpec != null && presetHeightSpec != null) {
                widthMeasureSpec = presetWidthSpec.toInt()
                heightMeasureSpec = presetHeightSpec.toInt()
            }
            // A missing key gives null, and an id that matches none of the four strategies falls
            // through. In both cases the strategy stays ALL_ON_UI.
            val threadStrategyParam = uri.getQueryParameter("thread_strategy")?.toInt()
            var threadStrategy = ThreadStrategyForRendering.ALL_ON_UI
            when (threadStrategyParam) {
                ThreadStrategyForRendering.MULTI_THREADS.id() -> threadStrategy =
                    ThreadStrategyForRendering.MULTI_THREADS
                ThreadStrategyForRendering.ALL_ON_UI.id() -> threadStrategy =
                    ThreadStrategyForRendering.ALL_ON_UI
                ThreadStrategyForRendering.MOST_ON_TASM.id() -> threadStrategy =
                    ThreadStrategyForRendering.MOST_ON_TASM
                ThreadStrategyForRendering.PART_ON_LAYOUT.id() -> threadStrategy =
                    ThreadStrategyForRendering.PART_ON_LAYOUT
            }

            val enableFontScale = uri.getBooleanQueryParameter("enable_font_scale", false)
            val fontScaleParam = uri.getQueryParameter("font_scale")
            // An explicit font_scale wins whether or not enable_font_scale is set. The flag alone
            // uses LynxDisplaySettings.defaultFontScale(). With neither, null becomes 1.0f at
            // construction. Example: font_scale=1.2 gives 1.2f even with enable_font_scale=false.
            val fontScale: Float? = when {
                enableFontScale && fontScaleParam == null -> LynxDisplaySettings.defaultFontScale()
                fontScaleParam != null -> fontScaleParam.toFloat()
                else -> null
            }

            val enableViewZoom = uri.getBooleanQueryParameter("enable_view_zoom", false)
            val viewZoomParam = uri.getQueryParameter("view_zoom")
            // Same precedence as fontScale, with defaultViewZoom() used when only the flag is set.
            val viewZoom: Float? = when {
                enableViewZoom && viewZoomParam == null -> LynxDisplaySettings.defaultViewZoom()
                viewZoomParam != null -> viewZoomParam.toFloat()
                else -> null
            }

            val enableSyncFlush = uri.getBooleanQueryParameter("enable_sync_flush", false)
            val enablePendingJsTask = uri.getBooleanQueryParameter("enable_pending_js_task", false)
            val enableVSyncAlignedMessageLoop =
                uri.getBooleanQueryParameter("enable_vsync_aligned_message_loop", false)
            val enableAirStrictMode = uri.getBooleanQueryParameter("air_strict_mode", false)
            val enablePresetSafePoint = uri.getBooleanQueryParameter("preset_safe_point", false)
            val enableCreateViewAsync =
                uri.getBooleanQueryParameter("create_view_async", false)
            // The flag is negated, so auto expose stays on unless disable_auto_expose=true, which
            // matches the constructor default of true.
            val enableAutoExpose = !uri.getBooleanQueryParameter("disable_auto_expose", false)

            // lynxGroupName stores the possibly suffixed name, so it can differ from the raw group
            // query value.
            return LynxViewBuilderParams(
                enableLayoutSafepoint = enablePresetSafePoint,
                threadStrategy = threadStrategy,
                jsGroup = jsGroup,
                lynxGroupName = groupName,
                presetHeightMeasureSpec = heightMeasureSpec,
                presetWidthMeasureSpec = widthMeasureSpec,
                fontScale = fontScale ?: 1.0f,
                enableCreateViewAsync = enableCreateViewAsync,
                enableSyncFlush = enableSyncFlush,
                enableAutoExpose = enableAutoExpose,
                enablePendingJsTask = enablePendingJsTask,
                enableAirStrictMode = enableAirStrictMode,
                enableUserCodeCache = enableCodeCache,
                enableVSyncAlignedMessageLoop = enableVSyncAlignedMessageLoop,
                viewZoom = viewZoom ?: 1.0f
            ).also {
                // Set after construction because these are body properties, not constructor
                // parameters.
                it.configParams = configParams
                it.sourceUri = uri
            }
        }

        /**
         * Checks run in this order: storageGroup, then isNotificationEnabled(), then the "-1"
         * name, then shareGroup, and the first match returns. With storageGroup true, shareGroup
         * and the notification check are skipped entirely.
         */
        fun createGroup(
            groupName: String,
            shareGroup: Boolean,
            canvas: Boolean = false,
            dependencies: Array<String>? = null,
            enableDynamicV8: Boolean = false,
            enableCanvasOneLayer: Boolean = false,
            storageGroup: Boolean = false
        ): w {
            // Only this path passes true as the sixth argument to getOrCreateGroup. The shared
            // path below uses the five-argument form.
            if (storageGroup) {
                return LynxGroupManager
                    .getOrCreateGroup(
                        groupName,
                        dependencies,
                        canvas,
                        enableDynamicV8,
                        enableCanvasOneLayer,
                        true
                    )
            }
            // When isNotificationEnabled() is true, every non-storage request goes to
            // LynxGroupManager.createGroup, which gets shareGroup itself, so the "-1" and
            // shareGroup branches below are not reached.
            if (isNotificationEnabled()) {
                return LynxGroupManager.createGroup(
                    groupName,
                    shareGroup,
                    canvas,
                    dependencies,
                    enableDynamicV8,
                    enableCanvasOneLayer
                )
            } else if (groupName == "-1") {
                // For the "-1" name, w.a is called directly with the name in both of its first two
                // positions, bypassing LynxGroupManager.
                return w.a(
                    groupName,
                    groupName,
                    dependencies,
                    false,
                    canvas,
                    enableDynamicV8,
                    enableCanvasOneLayer
                )
            }
            // Shared groups come from LynxGroupManager.getOrCreateGroup. Unshared ones come from
            // w.a directly, without going through the manager.
            return if (shareGroup) {
                LynxGroupManager.getOrCreateGroup(
                    groupName,
                    dependencies,
                    canvas,
                    enableDynamicV8,
                    enableCanvasOneLayer
                )
            } else {
                w.a(
                    groupName,
                    dependencies,
                    false,
                    canvas,
                    enableDynamicV8,
                    enableCanvasOneLayer
                )
            }
        }

        /**
         * Follows the seven-parameter overload but has no storage-group or one-layer inputs. The
         * notification path passes false for the one-layer flag, and the shared path uses
         * getOrCreateSimpleGroup instead of getOrCreateGroup. fromUri reaches this overload only
         * when neither use_storage_group nor enable_canvas_optimize is set.
         */
        fun createGroup(
            groupName: String,
            shareGroup: Boolean,
            canvas: Boolean,
            dependencies: Array<String>?,
            enableDynamicV8: Boolean
        ): w {
            if (isNotificationEnabled()) {
                return LynxGroupManager.createGroup(
                    groupName,
                    shareGroup,
                    canvas,
                    dependencies,
                    enableDynamicV8,
                    false
                )
            } else if (groupName == "-1") {
                // Same "-1" handling as the overload above, without the one-layer argument.
                return w.a(
                    groupName,
                    groupName,
                    dependencies,
                    false,
                    canvas,
                    enableDynamicV8
                )
            }
            return if (shareGroup) {
                LynxGroupManager.getOrCreateSimpleGroup(
                    groupName,
                    dependencies,
                    canvas,
                    enableDynamicV8
                )
            } else {
                w.a(
                    groupName,
                    dependencies,
                    false,
                    canvas,
                    enableDynamicV8
                )
            }
        }
    }

    /**
     * The URI given to fromUri, or null for instances built with the constructor. As a body var,
     * it is not carried over by copy().
     */
    var sourceUri: Uri? = null

    /**
     * The filtered query pairs from fromUri, or null for constructor-built instances. Like
     * sourceUri, it is lost on copy().
     */
    var configParams: HashMap<String, String>? = null

    /**
     * 基于 [LynxViewBuilderParams] 所携带的参数创建并返回一个 [ac]
     */
    fun buildLynxView(sessionId: String): ac {
        // Each TraceEvent.a label is closed by TraceEvent.b with the same label in a finally
        // block, so every pair completes even if a builder call or customInit throws. This outer
        // pair wraps the whole method.
        TraceEvent.a("LynxViewBuilderParams:toLynxViewBuilder")
        try {
            TraceEvent.a("LynxViewBuilder:<init>")
            // The nested try keeps the constructor's pair separate from the outer one.
            val builder = try {
                ac()
            } finally {
                TraceEvent.b("LynxViewBuilder:<init>")
            }
            // Fields are applied in a fixed order after construction, and values from fromUri or
            // from constructor defaults pass through unchanged.
            builder.g(enableVSyncAlignedMessageLoop)
            builder.b(enableLayoutSafepoint)
            builder.a(threadStrategy)
            builder.a(jsGroup)
            builder.a(presetWidthMeasureSpec, presetHeightMeasureSpec)
            builder.a(fontScale)
            builder.a(enableCreateViewAsync)
            builder.i(enableSyncFlush)
            builder.f(enableAutoExpose)
            builder.b(screenWidth, screenHeight)
            builder.a(builder.i)
            TraceEvent.a("LynxViewBuilder:addBehaviors")
            try {
                builder.a(behaviors)
            } finally {
                TraceEvent.b("LynxViewBuilder:addBehaviors")
            }
            TraceEvent.a("LynxViewBuilder:registerModule")
            try {
                // Each module passes its a, b and c members to one registration call. An empty
                // list registers nothing, but its trace pair still runs.
                modules.forEach {
                    builder.a(it.a, it.b, it.c)
                }
            } finally {
                TraceEvent.b("LynxViewBuilder:registerModule")
            }
            // Providers are registered in the map's iteration order, one call per key.
            resourceProviders.forEach {
                builder.a(it.key, it.value)
            }
            builder.a(fontLoader)
            builder.d(enablePendingJsTask)
            builder.e(enableJSRuntime)
            builder.h(enableAirStrictMode)
            builder.c(enableUserCodeCache)
            builder.a(codeCacheSourceUrl)
            // These four objects, and the one added under EXTERNAL_JS_SOURCE below, are created on
            // each call with the sessionId passed in.
            builder.a(ChunkBlockIndexingInfo("melveren", sessionId))
            builder.a(BottomLayoutV3Module("melveren", sessionId))
            builder.a(GkFSChunkStorageInfo("melveren", sessionId))
            builder.a(ForestResourceProvider("melveren", sessionId))
            // When builder.k is non-null, its enable_lynx_generic_fetcher flag decides whether
            // LynxBooleanOption.TRUE is passed. Otherwise no option is set.
            builder.k?.run {
                val enableGenericFetcher = getBooleanQueryParameter("enable_lynx_generic_fetcher", false)
                if (enableGenericFetcher) {
                    builder.a(LynxBooleanOption.TRUE)
                }
            }
            builder.a("EXTERNAL_JS_SOURCE", BitmapResult("melveren", sessionId))
            // Invoked after every other setting, so it sees the fully configured builder, and
            // anything it sets is applied last.
            customInit?.invoke(builder)
            // Returned before the finally block closes the outer trace pair.
            return builder
        } finally {
            TraceEvent.b("LynxViewBuilderParams:toLynxViewBuilder")
        }
    }
}
