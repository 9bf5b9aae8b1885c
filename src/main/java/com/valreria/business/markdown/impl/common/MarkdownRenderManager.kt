/*
 * Holds the shared markdown rendering state: a config delegate, a drawable pool, a cache manager,
 * a reusable Rect, a plugin and a link callback. Most of these are created lazily on first access.
 * applyConfig points the delegate at the host config and pushes its reuse and task-list flags into
 * the plugin. markwon and linkResolver must be assigned before they are read.
 */
package com.valreria.business.markdown.impl.common

import android.graphics.Rect
import android.view.View
import com.valreria.business.markdown.api.cache.DrawableCacheManager
import com.valreria.business.markdown.api.cache.ReuseDrawablePool
import com.valreria.business.markdown.api.host.ConfigProvider
import com.valreria.business.markdown.impl.common.utils.MarkdownConfigDelegate
import com.valreria.business.markdown.impl.markwon.MarkwonPlugin
import io.noties.markwon.b.a_2

internal class MarkdownRenderManager {

    lateinit var markwon: a_2

    val markdownCache by lazy { ReuseDrawablePool() }

    val config by lazy { MarkdownConfigDelegate() }

    /**
     * The pool size is read once, on first access. If that happens before applyConfig, the
     * delegate is still null, so the size is fixed at 20.
     */
    val parser by lazy { DrawableCacheManager(config.poolSize) }

    val visibleRect by lazy { Rect() }

    lateinit var linkResolver: (View, String, Boolean) -> Unit

    val markwonPlugin by lazy { MarkwonPlugin() }

    fun applyConfig(config: ConfigProvider) {
        this.config.delegate = config.config
        // The flags are read after the delegate is replaced, so the plugin gets the host's values
        // rather than the null-delegate defaults.
        this.markwonPlugin.setReuseEnabled(this.config.isReuseEnabled)
        this.markwonPlugin.setTaskListEnabled(this.config.isTaskListEnabled)
    }

    fun registerLinkResolver(resolver: (View, String, Boolean) -> Unit) {
        this.linkResolver = resolver
    }
}
