/*
 * Mutable settings for one Lynx view, plus the logic that fills groupConfig. Most fields are plain
 * defaults for other code to read. initGroup and initGroupFull choose between LynxGroupManager,
 * the private buildGroupConfig and direct w.a calls, based on isHybridEnabled, the groupName value
 * and the dynamic and cache flags. initGroupWithCache only forwards to initGroupFull. groupName is
 * stored only on the paths that are neither Hybrid nor preferential, so with Hybrid on it stays
 * null or keeps an older value. No field access is synchronized.
 */
package com.bytedance.ies.bullet.lynx

import com.bytedance.ies.bullet.lynx.loader.LynxViewLoader
import com.bytedance.ies.bullet.lynx.runtime.LynxGroupManager
import com.bytedance.ies.bullet.service.base.isHybridEnabled
import com.zenlafen.tasm.TemplateBundle
import com.zenlafen.tasm.TemplateData
import com.zenlafen.tasm.ac
import com.zenlafen.tasm.ad
import com.zenlafen.tasm.w
import com.zenlafen.tasm.y
import com.zenlafen.tasm.b.a_2

class LynxViewConfig {
    var templateBundle: TemplateBundle? = null

    var loadListener: y.a_2? = null

    var enableCache: Boolean = false

    var autoRefresh: Boolean = false

    var enableRender: Boolean = true

    var scale: Float = 1f

    var preloadStrategy: String = "disable"

    var networkLibrary: String = "melveren"

    var isInitialized: Boolean = false

    var enableCustomLayout: Boolean? = null

    /**
     * The list reference is a val and is never replaced; entries come from addClientDelegate or
     * from direct adds by callers.
     */
    val clientDelegates = mutableListOf<ad>()

    var url: String? = null

    var renderConfig: LynxRenderConfig? = null

    var lazyLoad: Boolean = false

    /**
     * Written by initGroup, initGroupFull and initGroupWithCache; the last call wins.
     */
    var groupConfig: w? = null

    var enableAsyncRender: Boolean? = null

    var cacheName: String? = null

    /**
     * Set only on the non-Hybrid paths of initGroup and initGroupFull, never by buildGroupConfig
     * or by the preferential cached path.
     */
    var groupName: String? = null

    var widthSpec: Int? = null

    var heightSpec: Int? = null

    var minWidth: Int? = null

    var minHeight: Int? = null

    var maxWidth: Int? = null

    var maxHeight: Int? = null

    var density: Float? = null

    /**
     * Kept separate from enableRender, which defaults to true while this defaults to false.
     */
    var shouldRender = false

    var behaviorConfig: a_2? = null

    var templateData: TemplateData? = null

    var useFallback: Boolean = false

    var autoPreload: Boolean = false

    var onLayoutCallback: ((ac) -> Unit)? = null

    var delegate: LynxTemplateProvider? = null

    var templateId: String? = null

    var enableLog: Boolean? = null

    var viewLoader: LynxViewLoader? = null

    var priority: Int = 0
    var maxAge: Int = 0

    /**
     * 初始化Group配置
     * @param useDynamicGroupInfo 是否使用动态Group
     * @param useOfflineMode 离线模式
     * @param offlineModeTemplateUrl 离线模板url
     * @param allowsZeroUpdate 是否支持0更新
     */
    fun initGroup(
        groupName: String,
        useDynamicGroupInfo: Boolean,
        useOfflineMode: Boolean,
        offlineModeTemplateUrl: Array<String>,
        allowsZeroUpdate: Boolean
    ) {
        // 启用 Hybrid 时，走新的逻辑
        if (isHybridEnabled()) {
            // This Hybrid path passes neither enableExpiredGroupCache nor enableFullGroupInfo, so
            // buildGroupConfig uses its false defaults and takes its dynamic/static split.
            // groupName is not stored here.
            groupConfig = buildGroupConfig(
                groupName = groupName,
                useDynamicGroupInfo = useDynamicGroupInfo,
                useOfflineMode = useOfflineMode,
                offlineModeTemplateUrl = offlineModeTemplateUrl,
                allowsZeroUpdate = allowsZeroUpdate,
            )
            return
        }

        this.groupName = groupName
        // The literal name "-1" skips the dynamic/static choice and calls the six-argument w.a
        // with the name passed twice. For example, initGroup("-1", true, ...) never reaches
        // LynxGroupManager, even though useDynamicGroupInfo is true.
        groupConfig = if (groupName == "-1") {
            w.a(
                groupName,
                groupName,
                offlineModeTemplateUrl as Array<out String>,
                false,
                useOfflineMode,
                allowsZeroUpdate
            )
        } else {
            // Dynamic lookup goes to getOrCreateSimpleGroup on the shared
            // LynxGroupManager.instance. The static branch instead calls the five-argument w.a,
            // passing the name only once.
            if (useDynamicGroupInfo) {
                // 动态获取
                LynxGroupManager.instance.getOrCreateSimpleGroup(
                    groupName = groupName,
                    urlArray = offlineModeTemplateUrl,
                    useOfflineMode = useOfflineMode,
                    allowsZeroUpdate = allowsZeroUpdate
                )
            } else {
                // 静态获取
                w.a(
                    groupName,
                    offlineModeTemplateUrl,
                    false,
                    useOfflineMode,
                    allowsZeroUpdate
                )
            }
        }
    }

    /**
     * 初始化带有缓存的Group配置
     * @param useDynamicGroupInfo 是否使用动态Group
     * @param useOfflineMode 离线模式
     * @param offlineModeTemplateUrl 离线模板url
     * @param allowsZeroUpdate 是否支持0更新
     * @param enableExpiredGroupCache 是否启用缓存Group
     */
    fun initGroupWithCache(
        groupName: String,
        useDynamicGroupInfo: Boolean,
        useOfflineMode: Boolean,
        offlineModeTemplateUrl: Array<String>,
        allowsZeroUpdate: Boolean,
        enableExpiredGroupCache: Boolean,
        enableFullGroupInfo: Boolean? = false,
    ) {
        // Always forwards useCachedGroupPreferentially = false, so calls through this method never
        // take the LynxGroupManager shortcut at the top of initGroupFull.
        initGroupFull(
            groupName = groupName,
            useDynamicGroupInfo = useDynamicGroupInfo,
            useOfflineMode = useOfflineMode,
            offlineModeTemplateUrl = offlineModeTemplateUrl,
            allowsZeroUpdate = allowsZeroUpdate,
            enableExpiredGroupCache = enableExpiredGroupCache,
            useCachedGroupPreferentially = false,
            enableFullGroupInfo = enableFullGroupInfo,
        )
    }

    /**
     * 初始化带有缓存和useCachedGroupPreferentially的Group配置
     * @param useDynamicGroupInfo 是否使用动态Group
     * @param useOfflineMode 离线模式
     * @param offlineModeTemplateUrl 离线模板url
     * @param allowsZeroUpdate 是否支持0更新
     * @param enableExpiredGroupCache 是否启用缓存Group
     * @param enableFullGroupInfo 启用全局group info
     */
    fun initGroupFull(
        groupName: String,
        useDynamicGroupInfo: Boolean,
        useOfflineMode: Boolean,
        offlineModeTemplateUrl: Array<String>,
        allowsZeroUpdate: Boolean,
        enableExpiredGroupCache: Boolean,
        useCachedGroupPreferentially: Boolean = false,
        enableFullGroupInfo: Boolean? = false,
    ) {
        // This check runs before the Hybrid check. When it is true, LynxGroupManager is used even
        // with Hybrid on, useDynamicGroupInfo and enableFullGroupInfo are ignored, and groupName
        // is not stored.
        if (useCachedGroupPreferentially) {
            groupConfig = LynxGroupManager.instance.getOrCreateGroup(
                groupName = groupName,
                urlArray = offlineModeTemplateUrl,
                useOfflineMode = useOfflineMode,
                allowsZeroUpdate = allowsZeroUpdate,
                enableExpiredGroupCache = enableExpiredGroupCache,
                useCachedGroupPreferentially = true
            )
            return
        }

        // 启用 Hybrid 时，走新的逻辑
        if (isHybridEnabled()) {
            // Unlike initGroup, this Hybrid path also passes enableExpiredGroupCache and
            // enableFullGroupInfo.
            groupConfig = buildGroupConfig(
                groupName = groupName,
                useDynamicGroupInfo = useDynamicGroupInfo,
                useOfflineMode = useOfflineMode,
                offlineModeTemplateUrl = offlineModeTemplateUrl,
                allowsZeroUpdate = allowsZeroUpdate,
                enableExpiredGroupCache = enableExpiredGroupCache,
                enableFullGroupInfo = enableFullGroupInfo
            )
            return
        }

        this.groupName = groupName
        // Same branching as initGroup, with each call taking enableExpiredGroupCache as an extra
        // trailing argument. enableFullGroupInfo matters only on the Hybrid path.
        groupConfig = if (groupName == "-1") {
            w.a(
                groupName,
                groupName,
                offlineModeTemplateUrl as Array<out String>,
                false,
                useOfflineMode,
                allowsZeroUpdate,
                enableExpiredGroupCache
            )
        } else {
            // Here the dynamic branch calls getOrCreateGroup rather than getOrCreateSimpleGroup,
            // passing the expired-cache flag along.
            if (useDynamicGroupInfo) {
                // 动态获取
                LynxGroupManager.instance.getOrCreateGroup(
                    groupName,
                    offlineModeTemplateUrl,
                    useOfflineMode,
                    allowsZeroUpdate,
                    enableExpiredGroupCache
                )
            } else {
                // 静态获取
                w.a(
                    groupName,
                    offlineModeTemplateUrl,
                    false,
                    useOfflineMode,
                    allowsZeroUpdate,
                    enableExpiredGroupCache
                )
            }
        }
    }

    /**
     * 根据 Hybrid 逻辑生成 Group 配置
     */
    private fun buildGroupConfig(
        groupName: String,
        useDynamicGroupInfo: Boolean,
        useOfflineMode: Boolean,
        offlineModeTemplateUrl: Array<String>,
        allowsZeroUpdate: Boolean,
        enableExpiredGroupCache: Boolean = false,
        enableFullGroupInfo: Boolean? = false,
    ): w {
        // Null counts as false, so only an explicit true selects the builder branch.
        val isFullGroupInfo = enableFullGroupInfo == true

        return if (isFullGroupInfo) {
            // The builder gets the name twice and the OR of useOfflineMode and
            // enableExpiredGroupCache. For example, useOfflineMode=false with
            // enableExpiredGroupCache=true passes true. useDynamicGroupInfo is not consulted in
            // this branch.
            w.a_2()
                .a(groupName)
                .b(groupName)
                .a(offlineModeTemplateUrl)
                .a(false)
                .b(useOfflineMode || enableExpiredGroupCache)
                .c(allowsZeroUpdate)
                .a(enableFullGroupInfo)
                .a()
        } else {
            // Both branches also merge the two cache flags with OR, whereas the non-Hybrid paths
            // of initGroupFull pass them separately.
            if (useDynamicGroupInfo) {
                // 动态获取
                w.a(
                    groupName,
                    groupName,
                    offlineModeTemplateUrl,
                    false,
                    useOfflineMode || enableExpiredGroupCache,
                    allowsZeroUpdate
                )
            } else {
                // 静态获取
                w.a(
                    groupName,
                    offlineModeTemplateUrl,
                    false,
                    useOfflineMode || enableExpiredGroupCache,
                    allowsZeroUpdate
                )
            }
        }
    }

    /**
     * Appends without checking for duplicates, so adding the same delegate twice leaves two
     * entries.
     */
    fun addClientDelegate(lynxClientDelegate: ad) {
        clientDelegates.add(lynxClientDelegate)
    }
}
