/*
 * Base class for live tutoring agents that only pass observed flow and LiveData values to
 * callbacks while activated. A subclass supplies its type, fragment and state. setupFragment gives
 * the fragment the host's container view and a fresh state, runs onSetup, then registers lifecycle
 * callbacks that forward only this agent's fragment events to the open hooks. Changing status to
 * Activated or Deactivated fires the matching hook once per change. Config and session state are
 * read from the view model on each access.
 */
package com.bytedance.edu.tutor.live.agent

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.live.data.LiveTutorAgentStatus
import com.bytedance.edu.tutor.live.data.LiveTutorAgentType
import com.bytedance.edu.tutor.live.flow.LiveTutorController
import com.bytedance.edu.tutor.live.flow.observeOnIo
import com.bytedance.edu.tutor.live.flow.observeOnMain
import com.bytedance.edu.tutor.live.viewmodel.LiveTutorViewModel
import com.bytedance.edu.tutor.settings.LiveTutorConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * T is the concrete subclass itself, so createAgentState and the fragment are typed to it.
 */
abstract class BaseAgent<T : BaseAgent<T>>(
        val activity: FragmentActivity,
        val viewModel: LiveTutorViewModel
) {
  abstract val agentType: LiveTutorAgentType

  open val agentName: String
    get() = "guided_agent"

  abstract val fragment: BaseAgentFragment<T>

  protected abstract fun createAgentState(): T

  var status: LiveTutorAgentStatus = LiveTutorAgentStatus.Idle
    set(value) {
      // Assigning the current value returns here, so Activated set twice runs onActivated once.
      // Idle and any other value are stored without a hook.
      if (field == value) return
      field = value
      when (value) {
        LiveTutorAgentStatus.Activated -> onActivated()
        LiveTutorAgentStatus.Deactivated -> onDeactivated()
        else -> {}
      }
    }

  val config: LiveTutorConfig
    get() = viewModel.config

  val sessionState: LiveTutorController
    get() = viewModel.viewState

  protected open fun onActivated() {}

  protected open fun onDeactivated() {}

  open fun onSetup() {}

  open fun onRelease() {}

  open fun isInterceptingBack(): Boolean {
    return false
  }

  open fun handleExit(exit: Boolean, doExit: () -> Unit, tryFinishRtc: () -> Unit): Boolean {
    return false
  }

  open fun onAttached() {}

  open fun onDetached() {}

  var host: AgentHost? = null

  /**
   * Set host before calling this, or the fragment's webView is set to null.
   */
  fun setupFragment() {
    fragment.webView = host?.containerView
    fragment.agent = createAgentState()
    onSetup()
    // Registration is recursive, so the agent's fragment is matched even when it sits in a child
    // fragment manager.
    activity.supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
  }

  open fun registerWithHost() {
    host?.attachAgent(this)
  }

  /**
   * Values that arrive while the agent is not activated are dropped, not queued for later.
   */
  protected fun <T> SharedFlow<T>.observeFlow(callback: (T) -> Unit) {
    this.observeOnMain(activity.lifecycleScope) {
      if (isActivated()) callback(it)
    }
  }

  /**
   * Uses the same activation check as observeFlow, but values are delivered through observeOnIo
   * instead of observeOnMain.
   */
  protected fun <T> SharedFlow<T>.observeFlowLatest(callback: (T) -> Unit) {
    this.observeOnIo(activity.lifecycleScope) {
      if (isActivated()) callback(it)
    }
  }

  protected fun <T> LiveData<T>.observeLiveData(callback: (T) -> Unit) {
    val data = this
    // LiveData.observe must be called on the main thread, so it runs inside a main-dispatched
    // coroutine. The observer is tied to the activity's lifecycle.
    activity.lifecycleScope.launch(Dispatchers.Main) {
      data.observe(activity) {
        if (isActivated()) {
          callback(it)
        }
      }
    }
  }

  protected fun <T> observeLiveData(flow: SharedFlow<T>, callback: (T) -> Unit) = flow.observeFlow(callback)

  /**
   * The extension observeLiveData on LiveData compiles to the same JVM signature as this overload,
   * so this one needs a distinct JVM name.
   */
  @JvmName("observeLiveDataOf")
  protected fun <T> observeLiveData(data: LiveData<T>, callback: (T) -> Unit) = data.observeLiveData(callback)

  fun isActivated() = status == LiveTutorAgentStatus.Activated

  /**
   * These callbacks fire for every fragment in the activity, so each override first checks the
   * fragment against this agent's own.
   */
  private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
      super.onFragmentViewCreated(fm, f, v, savedInstanceState)
      if (f == fragment) {
        onAgentFragmentViewCreated(fm, f, v, savedInstanceState)
      }
    }

    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
      super.onFragmentStarted(fm, f)
      if (f == fragment) {
        onAgentFragmentStarted(fm, f)
      }
    }
  }

  open fun onAgentFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {}

  open fun onAgentFragmentStarted(fm: FragmentManager, f: Fragment) {}
}
