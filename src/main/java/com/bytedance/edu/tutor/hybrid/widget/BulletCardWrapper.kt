/*
 * Tracks a load state for the current URI of a Bullet card and reports changes to one listener.
 * loadUri skips repeat loads. Bullet's load callbacks and onExtrasChanged feed updateLoadState,
 * which stores the new state and bundle and calls stateListener. bindStateListener replays the
 * last state at once.
 */
package com.bytedance.edu.tutor.hybrid.widget

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.lifecycle.LifecycleOwner
import com.bytedance.crash.CrashReporter
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.hybrid.HybridContainerCallback
import com.bytedance.edu.tutor.lifecycle.doOnDestroy
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.ies.bullet.core.BulletSession
import com.bytedance.ies.bullet.core.IBulletLifeCycle
import com.bytedance.ies.bullet.core.context.provider.ContextProviderFactory
import com.bytedance.ies.bullet.core.container.IBulletContainer
import com.bytedance.ies.bullet.service.base.LoadResult
import com.bytedance.ies.bullet.ui.common.BulletCardView
import com.bytedance.news.common.service.manager.ServiceManager2

class BulletCardWrapper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BulletCardView(
    context, attrs, defStyleAttr
), HybridContainerCallback {

    /**
     * Idle comes before any load. Loading, Finish and Error follow Bullet's callbacks, and
     * Complete comes from onExtrasChanged.
     */
    enum class LoadState {
        Idle,

        Loading,
        Finish,
        Error,
        Complete,
    }

    var stateListener: ((LoadState, Bundle?) -> Unit)? = null

    /**
     * These two fields are only changed together in updateLoadState, so pendingBundle is non-null
     * only after a Complete that carried a bundle.
     */
    private var loadState: LoadState = LoadState.Idle
    private var pendingBundle: Bundle? = null
    private var currentUri: Uri = Uri.EMPTY

    override fun loadUri(
        uri: Uri,
        bundle: Bundle?,
        bulletSession: BulletSession?,
        contextProviderFactory: ContextProviderFactory?,
        bulletLifeCycle: IBulletLifeCycle?
    ) {
        // The same URI is loaded again only when forced, not yet loaded, or after an error.
        if(bundle?.getBoolean("__force_load__") == true
            || currentUri != uri || loadState == LoadState.Idle || loadState == LoadState.Error) {

            // currentUri is set before super.loadUri, so callbacks for this URI pass the URI check
            // in updateLoadState.
            currentUri = uri
            super.loadUri(uri, bundle, bulletSession, contextProviderFactory, bulletLifeCycle)
        }
    }

    override fun onLoadStart(uri: Uri, iBulletContainer: IBulletContainer?) {
        super.onLoadStart(uri, iBulletContainer)
        updateLoadState(uri, LoadState.Loading, null)
    }

    override fun onLoadFail(uri: Uri, throwable: Throwable) {
        super.onLoadFail(uri, throwable)
        updateLoadState(uri, LoadState.Error, null)
    }

    override fun onLoadUriSuccess(uri: Uri, result: LoadResult?) {
        super.onLoadUriSuccess(uri, result)
        updateLoadState(uri, LoadState.Finish, null)
    }

    override fun release() {
        super.release()
        stateListener = null
    }

    override fun onExtrasChanged(bundle: Bundle?) {
        val url = bundle?.getString("url")
        // The Complete state and its bundle are kept only when the url extra parses to the current
        // URI.
        val uri = Uri.parse(url ?: "")
        updateLoadState(uri, LoadState.Complete, bundle)
    }

    override fun onLayoutChanged(width: Int, height: Int, force: Boolean) {
        // findFragment throws when the view is outside any fragment. runCatching turns that into
        // null, and the layout change is then not forwarded.
        val parentFragment = runCatching { findFragment<Fragment>() }.getOrNull()
        if(parentFragment is HybridContainerCallback) {
            parentFragment.onLayoutChanged(width, height, force)
        }
    }

    fun bindStateListener(lifecycleOwner: LifecycleOwner, action: (LoadState, Bundle?) -> Unit) {
        // The current state is replayed first, so a listener bound after Finish still receives
        // Finish.
        action(loadState, pendingBundle)
        stateListener = action
        // Only one listener is held, so binding again replaces it. Clearing on destroy stops calls
        // after the owner is gone.
        lifecycleOwner.doOnDestroy {
            stateListener = null
        }
    }

    private fun updateLoadState(uri: Uri, state: LoadState, bundle: Bundle?) {
        // Logging happens only for a debuggable or local build. A missing AppInfoService is logged
        // and sent to CrashReporter, and no debug line is written.
        if(ServiceManager2.getService(AppInfoService::class.java).let {
                if (it == null) {
                    val message = "Fail to get service: ${AppInfoService::class.java.name}"
                    Logger2.error("ServiceManagerWrapper", message)
                    CrashReporter.report(message)
                }
                it as AppInfoService?
            }?.run {
                isApkDebuggable() || isLocal()
            } == true && "BulletCardWrapper".isNotEmpty()) {
            Logger2.debug("BulletCardWrapper", "update load state: state=$state, url=$uri, mUri=$currentUri")
        }

        // Updates for a URI other than the current one are ignored.
        if(currentUri != uri) {
            return
        }

        // A callback with the same state is dropped, so two Finish calls notify the listener only
        // once.
        if(loadState == state) {
            return
        }

        loadState = state
        pendingBundle = bundle
        stateListener?.invoke(state, bundle)
    }
}
