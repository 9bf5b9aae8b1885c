/*
 * Adds a refresh flow to PageStateViewModel. It stores a lifecycle-owner provider and posts
 * LOADING. It stops with NO_NETWORK when the network check fails and otherwise hands off to
 * doRefresh.
 */
package com.bytedance.edu.tutor.framework.base.vm

import androidx.lifecycle.LifecycleOwner
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.edu.tutor.framework.base.page.ITutorRefresh
import com.bytedance.edu.tutor.tools.AppContext

abstract class LifecyclePageStateViewModel<T> : PageStateViewModel(), ITutorRefresh<T> {
    private var lifecycleOwnerProvider: (() -> LifecycleOwner)? = null

    override fun getLifecycleOwner(): LifecycleOwner? {
        // Calls the provider on each use, so this returns null until refreshWithProvider has
        // stored a provider.
        return lifecycleOwnerProvider?.invoke()
    }

    override fun refreshWithProvider(strategy: ITutorRefresh.RefreshStrategy, data: T?, lifecycleOwnerProvider: (() -> LifecycleOwner)?) {
        this.lifecycleOwnerProvider = lifecycleOwnerProvider
        refreshData(strategy, data)
    }

    override fun refreshData(strategy: ITutorRefresh.RefreshStrategy, data: T?) {
        logInfo("LifecyclePageStateViewModel refreshData strategy:$strategy  any=$data")
        //被动刷新
        val passive = if (strategy == ITutorRefresh.RefreshStrategy.PASSIVE_REFRESH) strategy else null
        // Only a passive refresh registers the observer again, and observeRefreshStatus throws
        // when no lifecycle owner is available.
        passive?.let {
            onRefreshStart()
            observeRefreshStatus()
        }

        postRefreshStatus(RefreshStatus.LOADING)
        //如果没有网络,先报无网络
        if (!NetworkUtils.c(AppContext.context)) {
            // LOADING and NO_NETWORK are both posted with postValue, so observers may receive only
            // NO_NETWORK.
            postRefreshStatus(RefreshStatus.NO_NETWORK)
            return
        }

        //正式刷新
        doRefresh(strategy, data)
    }

    open fun onRefreshStart() {

    }

    abstract fun doRefresh(strategy: ITutorRefresh.RefreshStrategy, data: T?)
}
