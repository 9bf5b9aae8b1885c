/*
 * Provides shared lifecycle wiring for controllers attached to a FragmentActivity. init runs once:
 * it stores the activity, the session id and three view-model callbacks, passes viewState to
 * setDataSource, then registers for lifecycle events so that ON_DESTROY reaches onDestroy, which
 * clears every reference and unregisters. The observe helpers bind flows and LiveData to the
 * activity's lifecycleScope and register nothing while activity is null.
 */
package com.bytedance.edu.tutor.live.controller

import androidx.annotation.CallSuper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.fragment.LiveTutorBaseFragment
import com.bytedance.edu.tutor.live.flow.LiveTutorController
import com.bytedance.edu.tutor.live.flow.observeOnIo
import com.bytedance.edu.tutor.live.flow.observeOnMain
import com.bytedance.edu.tutor.live.viewmodel.LiveTutorViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow

open class BaseController : LifecycleObserver {
    @JvmField
    var activity: FragmentActivity? = null

    @JvmField
    var dismissTipsAction: (() -> Unit)? = null

    @JvmField
    var dataSource: LiveTutorController? = null

    private var addFragmentAction: ((LiveTutorBaseFragment) -> Unit)? = null
    private var removeFragmentAction: (() -> Unit)? = null

    private var initialized = false

    @JvmField
    var label = ""

    open fun init(context: FragmentActivity, viewModel: LiveTutorViewModel) {
        // A second call is a no-op, even with a different activity or view model.
        if (initialized) {
            return
        }

        TutorLiveManager.logWarn("[BaseController] init $this")

        // Set before setDataSource, since subclass overrides register observers there and the
        // observe helpers need activity.
        activity = context
        label = viewModel.sessionId

        addFragmentAction = viewModel::attachFragment
        removeFragmentAction = viewModel::dismissDialog
        dismissTipsAction = viewModel::clearViewTips

        setDataSource(viewModel.viewState)
        context.lifecycle.addObserver(this)

        initialized = true
    }

    open fun onSetup() {}

    open fun setDataSource(dataSource: LiveTutorController) {
        this.dataSource = dataSource
    }

    @CallSuper
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
        dataSource = null
        addFragmentAction = null
        removeFragmentAction = null
        dismissTipsAction = null
        // Must run before activity is nulled, or this controller would stay registered with the
        // lifecycle.
        activity?.lifecycle?.removeObserver(this)
        activity = null
    }

    fun addFragment(fragment: LiveTutorBaseFragment) {
        addFragmentAction?.invoke(fragment)
    }

    fun removeFragment() {
        removeFragmentAction?.invoke()
    }

    protected fun <T> observeFlow(flow: Flow<T>, callback: (T) -> Unit) {
        // If this is called before init or after onDestroy, nothing is collected.
        activity?.lifecycleScope?.let {
            flow.observeOnMain(
                scope = it,
                callback = callback
            )
        }
    }

    /**
     * Like observeFlow, but null values are skipped.
     */
    protected fun <T : Any> observeSafely(flow: Flow<T?>, callback: (T) -> Unit) {
        // Example: emissions A, null, B deliver only A and B to callback.
        observeFlow(flow) { value -> value?.let(callback) }
    }

    protected fun <T> observeFlowLatest(flow: Flow<T>, callback: (T) -> Unit) {
        activity?.lifecycleScope?.also { scope ->
            flow.observeOnIo(
                scope = scope,
                callback = callback
            )
        }
    }

    @JvmName("observeFlowLatestOn")
    protected fun <T> Flow<T>.observeFlowLatest(callback: (T) -> Unit) = observeFlowLatest(this, callback)

    protected fun <T> observe(liveData: LiveData<T>, callback: (T) -> Unit) {
        // LiveData.observe needs the main thread. activity is read again inside the coroutine
        // because onDestroy may have cleared it in between.
        activity?.lifecycleScope?.launch(Dispatchers.Main) {
            activity?.also { owner ->
                liveData.observe(owner, callback)
            }
        }
    }
}
