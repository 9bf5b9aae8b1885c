/*
 * Maps a Context to a LifecycleHost by finding its Activity and then asking a fixed list of
 * factories in turn. It returns the first non-null host.
 */
package com.bytedance.otis.ultimate.inflater.internal.lifecycle.resolver

import android.content.Context
import com.bytedance.otis.ultimate.inflater.compat.lifecycle.LifecycleHost
import com.bytedance.otis.ultimate.inflater.compat.lifecycle.provider.FactoryProvider
import com.bytedance.otis.ultimate.inflater.internal.InternalConfigHolder
import com.bytedance.otis.ultimate.inflater.internal.findActivity

object LifecycleResolver {

    /**
     * Built once, on first use: the configured factories come first, then the provider's factory
     * if obtaining it does not throw. Later changes to InternalConfigHolder.lifecycleFactories are
     * not seen.
     */
    private val listeners: List<LifecycleHost.Factory> by lazy {
        mutableListOf<LifecycleHost.Factory>().apply {
            addAll(InternalConfigHolder.lifecycleFactories)
            runCatching { add(FactoryProvider.instance.factory) }
        }
    }

    fun resolve(context: Context): LifecycleHost? {
        val activity = context.findActivity()
        
        // Without an Activity, no factory is consulted.
        if (activity == null) {
            return null
        }
        
        for (lifecycleHostFactory in listeners) {
            // 创建失败视为无结果，继续尝试下一个工厂
            val host = runCatching { lifecycleHostFactory.create(activity) }.getOrNull()
            if (host != null) {
                return host
            }
        }
        
        return null
    }
}
