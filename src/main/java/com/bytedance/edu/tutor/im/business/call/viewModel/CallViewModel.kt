/*
 * Connects a realtime voice call controller to flows the UI can observe and to backend calls. The
 * view model registers itself as the controller's listener. It turns major-state callbacks into
 * integer call codes and session-state callbacks into a sticky stream. Every CallControl method is
 * forwarded to the wrapped controller by delegation. Action-bar scene modes come from a cached
 * config when that config reports success, and from a network request otherwise.
 */
package com.bytedance.edu.tutor.im.business.call.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.call.a.CallControl
import com.bytedance.edu.tutor.call.a.CallListener
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.im.business.call.actionbar.CallActionBar
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.k12.hippo.model.kotlin.RealtimeCallStep
import com.valreria.audio.call.mgr.MajorState
import com.valreria.im.internal.audio.context.SessionState
import hippo.ai_tutor.api.kotlin.GetRealtimeCallConfRequest
import hippo.ai_tutor.api.kotlin.SubmitRealtimeCallRecordRequest
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.isActive

/**
 * Implements CallListener to receive callbacks and CallControl by delegation, so the same
 * controller is driven through this object and reports back to it.
 */
class CallViewModel(
    private val callController: CallControl
) : ViewModel(), CallListener, CallControl by callController {
    @JvmField
    val logTag = "CallViewModel"

    // -1 initial, 1 connecting, 2 waiting, 3 listening, 4 thinking, 5 speaking, 6 network error
    private val _callState = MutableStateFlow(-1)
    @JvmField
    val callState: Flow<Int> = _callState

    // -1 initial, 14 muted, 15 unmuted
    private val _muteState = MutableStateFlow(-1)
    @JvmField
    val muteState: Flow<Int> = _muteState

    private val _selectedIndex = MutableStateFlow(-1)
    @JvmField
    val selectedIndex: Flow<Int> = _selectedIndex

    /**
     * Replay gives the latest list to collectors that subscribe after it was loaded.
     */
    @JvmField
    val actionBarItemsFlow = MutableSharedFlow<List<CallActionBar>>(
        replay = 1, // 缓存最近 1 个值
        extraBufferCapacity = 1, // 额外缓冲容量
    )
    @JvmField
    val actionBarItems: SharedFlow<List<CallActionBar>> = actionBarItemsFlow

    /**
     * Sticky: a late collector still gets the last session state, but nothing is delivered before
     * the first callback.
     */
    private val _connectionState =
        MutableSharedFlow<SessionState>(
            replay = 1, // 粘性事件
            extraBufferCapacity = 0, // 无额外缓冲
        )
    @JvmField
    val connectionState: Flow<SessionState> = _connectionState




    fun registerListener() {
        // Callbacks reach this object only after this call, and onCleared undoes it.
        callController.onEvent(this)
    }

    fun getActionBarData() {
        // Both branches fill and emit this one list.
        val list = mutableListOf<CallActionBar>()
        val service = getService<FeatureLibraService>()
        val context = service?.getCallConfigCache()
        // The cache is used only when it is present and its status is a success. A missing cache
        // and a failed status both fall through to the network request. For example, a successful
        // cache with three scene modes emits three items and makes no request.
        if (context != null && context.statusInfo.isSuccess()) {
            // A mode without an icon gets an empty image URL. A null mode list still emits an
            // empty list.
            context.conversationConf?.sceneModeConf?.sceneModeList?.forEach { it ->
                list.add(CallActionBar(it.actionbarIcon?.imageUrl ?: "", it.displayName, it.modeName))
            }
            actionBarItemsFlow.tryEmit(list)
        } else {
            ViewModelUtil.viewModelApiCall(viewModel = this,
                block = {
                    safelyCall {
                        val result = BrisaBexApiService.getRealtimeCallConfSync(GetRealtimeCallConfRequest())
                        // Nothing is emitted once the view model's scope is no longer active, for
                        // example after it has been cleared.
                        if (viewModelScope.isActive) {
                            Logger2.debug(logTag, "[getActionBarData] result=$result")
                            // A non-success status emits nothing, so collectors keep any list
                            // replayed earlier.
                            if (result.statusInfo.isSuccess()) {
                                result.conversationConf?.sceneModeConf?.sceneModeList?.forEach { it ->
                                    list.add(CallActionBar(it.actionbarIcon?.imageUrl ?: "", it.displayName, it.modeName))
                                }
                                actionBarItemsFlow.tryEmit(list)
                            }
                        } else {
                            Logger2.debug(logTag, "[submitCallAction] isActive=false")
                        }
                    }
                    withFailureCallback { e ->
                        Logger2.debug(logTag, "[getActionBarData] withFailureCallback message=${e.message}")
                    }
                })
        }
    }

    fun submitCallAction(
        callId: String,
        conId: Long?,
        start: Boolean,
        callback: ((Boolean) -> Unit)? = null
    ) {
        Logger2.debug(logTag, "[submitCallAction] callId=$callId conId=$conId start=$start")
        ViewModelUtil.viewModelApiCall(viewModel = this,
            block = {
                safelyCall {
                    // start=true records RealtimeCallStep.Start and false records End; conId may
                    // be null and is passed through unchanged.
                    val result =
                        BrisaBexApiService.submitRealtimeCallRecordSync(
                            SubmitRealtimeCallRecordRequest(callId, conId,
                                if (start) RealtimeCallStep.Start else RealtimeCallStep.End)
                        )
                    // If the scope is inactive, the callback is never invoked at all.
                    if (viewModelScope.isActive) {
                        Logger2.debug(logTag, "[submitCallAction] result=$result")
                        if (result.statusInfo.isSuccess()) {
                            callback?.invoke(true)
                        } else {
                            callback?.invoke(false)
                        }
                    } else {
                        Logger2.debug(logTag, "[submitCallAction] isActive=false")
                    }
                }
                withFailureCallback { e ->
                    Logger2.debug(logTag, "[submitCallAction] withFailureCallback message=${e.message}")
                    // A thrown failure reports false, the same as a non-success status.
                    callback?.invoke(false)
                }
            })
    }



    /**
     * Reads the current code synchronously and returns -1 before the first state change.
     */
    fun getCallState(): Int = _callState.value

    fun updateMuteState(state: Int) {
        // StateFlow ignores a value equal to the current one, so repeating the same mute code
        // notifies no collector.
        _muteState.value = state
    }

    fun setSelectedIndex(index: Int) {
        _selectedIndex.value = index
    }

    override fun onMajorStateChanged(prev: MajorState, current: MajorState) {
        Logger2.debug(logTag, "[onStateChanged] current.state=${current.code} current=$current prev=$prev")
        when (current) {
            is MajorState.ConnectingState -> {
                _callState.value = 1
            }

            is MajorState.WaitingState -> {
                _callState.value = 2
            }

            is MajorState.ListeningState -> {
                // A listening state from any other origin leaves the previous code in place. For
                // example, a speaking code of 5 stays 5.
                if (current.from == MajorState.From.PLAY_COMPLETE || current.from == MajorState.From.ASR) {
                    _callState.value = 3
                }
            }

            is MajorState.ThinkingState -> {
                _callState.value = 4
            }

            is MajorState.SpeakingState -> {
                _callState.value = 5
            }

            is MajorState.NetworkErrorState -> {
                _callState.value = 6
            }
            else -> {
                // Any other MajorState subtype is shown as listening (3).
                _callState.value = 3
            }
        }
    }

    override fun onSessionStateChanged(status: SessionState) {
        Logger2.debug(logTag, "onConnectionStateChanged status=$status")
        // tryEmit does not suspend and its result is ignored; replay keeps only the newest state.
        _connectionState.tryEmit(status)
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the controller from calling back into a cleared view model.
        callController.removeListener(this)
    }
}
