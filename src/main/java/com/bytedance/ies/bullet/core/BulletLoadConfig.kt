/*
 * Holds the mutable settings for one load as plain properties with defaults, so callers set only
 * what they need; the class is open, so subclasses can add more.
 */
package com.bytedance.ies.bullet.core

import com.bytedance.ies.bullet.core.kit.Fallback
import com.bytedance.ies.bullet.service.base.CacheType
import com.bytedance.ies.bullet.service.base.EnterFromEvent
import com.bytedance.ies.bullet.service.monitor.task.LoaderTasksPerfMetric
import com.bytedance.ies.bullet.ui.common.IBulletViewProvider
import com.zenlafen.tasm.TemplateData

open class BulletLoadConfig {
    var useCache: Boolean = false
    var autoLoad: Boolean = false
    var ignoreCache: Boolean = false
    var cacheType: CacheType? = null
    var offline: Boolean = false
    var fallback: Fallback? = null
    var url: String? = null
    var params: Map<String, Any>? = null
    var globalProps: Map<String, Any>? = null
    var templateData: TemplateData? = null
    var initData: Any? = null
    var viewProvider: IBulletViewProvider.Provider? = null
    var enterFrom: EnterFromEvent? = null
    var preRender: Boolean = false
    var keepAlive: Boolean = false
    var loaderRequest: BulletResponse? = null
    /**
     * This flag is nullable, unlike the other flags, yet it starts as false rather than null.
     */
    var hasLoaded: Boolean? = false
    var viewType: String = "card"
    /**
     * Each config builds its own metric instance, so loads share no metrics unless this property
     * is reassigned.
     */
    var perfMetric: LoaderTasksPerfMetric = LoaderTasksPerfMetric()
    var closeAction: String = "cancel"
}
