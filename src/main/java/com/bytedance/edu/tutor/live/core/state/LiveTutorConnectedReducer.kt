/*
 * Turns RTC actions into the tutor session's connected-phase states (Idle, Loading, Listening,
 * Thinking, Speaking, Waiting, RoundEnd and BotTextStatus). reduce first switches on the current
 * state and then on the action, and either builds a new state object or returns the current one
 * unchanged. Most new states carry tutor, round and part ids copied from the action's message. The
 * only mutable field is savedStatus, which handleTextStatus and refreshStatusIds share. A
 * text-status Start stores the state it interrupts, and a later End rebuilds that kind of state
 * with the End message's ids, so an End on the same instance only restores a state after an
 * earlier Start.
 */
package com.bytedance.edu.tutor.live.core.state

import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.data.LiveTutorAgentType
import com.bytedance.edu.tutor.live.data.LiveTutorLoadingStep
import com.bytedance.edu.tutor.rtc.api.RTCAction
import com.bytedance.edu.tutor.rtc.api.RTCBusinessState
import com.bytedance.edu.tutor.rtc.api.RTCStateMachine
import hippo.message.ai_tutor_rtc_protocol.kotlin.ConnectedStatus
import hippo.message.ai_tutor_rtc_protocol.kotlin.ControlAction
import hippo.message.ai_tutor_rtc_protocol.kotlin.TextStatus
import hippo.message.ai_tutor_rtc_protocol.kotlin.WaitUserAnswerMsg

/**
 * Implements the state machine contract: resolveStartState gives the entry state after a
 * connection succeeds, and reduce gives each later state. Because savedStatus lives on the
 * instance, the outcome of a text-status End depends on earlier calls made on the same object.
 */
class LiveTutorConnectedReducer : RTCStateMachine {

    // State that was active before a bot text status started; restored when it ends
    private var savedStatus: RTCBusinessState? = null

    /**
     * A null start status and Idle both map to Idle. The when is used as an expression and has no
     * else, so it has to stay exhaustive. Any new ConnectedStatus value will need its own branch
     * here before this compiles.
     */
    override fun resolveStartState(successAction: RTCAction.ConnectSuccess): RTCBusinessState {
        return when (successAction.startStatus) {
            null, ConnectedStatus.Idle -> LiveTutorConnectedStatus.Idle
        }
    }

    /**
     * Any action not listed for a state returns current, so it is ignored rather than rejected.
     * States with no branch, reached through the outer else, never change here. When action.msg is
     * null, every id passed to BaseConnectedMsg is null.
     */
    override fun reduce(current: RTCBusinessState, action: RTCAction): RTCBusinessState {
        return when (current) {
            is LiveTutorConnectedStatus.Idle -> {
                // From Idle, only loading, tutor start and round end move the machine. Text-status
                // messages are not handled here, nor in Loading or Listening, so a bot text cannot
                // start from these three states.
                when (action) {
                    is RTCAction.LoadingStart -> LiveTutorConnectedStatus.Loading(
                        loadingStep = action.msg?.loadingStep,
                        baseMsg = BaseConnectedMsg(
                            action.msg?.tutorId,
                            action.msg?.tutorRoundId,
                            action.msg?.tutorPartId
                        )
                    )
                    is RTCAction.LiveTutorStart -> if (action.msg?.agentName.isNullOrEmpty() || action.msg?.agentName == LiveTutorAgentType.Main.agentName) {
                        // A null or empty agentName counts as the main agent, as does one equal to
                        // Main.agentName. Example: agentName "" gives Thinking with the positional
                        // flag false. Any other name falls through to the sub-agent Loading branch
                        // below.
                        LiveTutorConnectedStatus.Thinking(
                            BaseConnectedMsg(
                                action.msg?.tutorId,
                                action.msg?.tutorRoundId,
                                action.msg?.tutorPartId
                            ),
                            false
                        )
                    } else {
                        // For a non-main agent, the loading step is forced to SubAgent.step, and
                        // any step the action carries is ignored.
                        LiveTutorConnectedStatus.Loading(
                            loadingStep = LiveTutorLoadingStep.SubAgent.step,
                            baseMsg = BaseConnectedMsg(
                                action.msg?.tutorId,
                                action.msg?.tutorRoundId,
                                action.msg?.tutorPartId
                            )
                        )
                    }
                    is RTCAction.RoundEnd -> LiveTutorConnectedStatus.RoundEnd(
                        BaseConnectedMsg(
                            tutorId = action.msg?.tutorId,
                            tutorRoundId = action.msg?.tutorRoundId,
                            tutorPartId = null
                        )
                    )
                    else -> current
                }
            }

            is LiveTutorConnectedStatus.Loading -> {
                // Loading repeats Idle's tutor-start split, so the same agentName rule decides
                // between Thinking and sub-agent Loading. A further LoadingStart replaces the step
                // and ids. ChangeAgent goes to Thinking with BaseConnectedMsg.empty() instead of
                // ids from the action.
                when (action) {
                    is RTCAction.LiveTutorStart -> if (action.msg?.agentName.isNullOrEmpty() || action.msg?.agentName == LiveTutorAgentType.Main.agentName) {
                        LiveTutorConnectedStatus.Thinking(
                            BaseConnectedMsg(
                                action.msg?.tutorId,
                                action.msg?.tutorRoundId,
                                action.msg?.tutorPartId
                            ),
                            false
                        )
                    } else {
                        LiveTutorConnectedStatus.Loading(
                            loadingStep = LiveTutorLoadingStep.SubAgent.step,
                            baseMsg = BaseConnectedMsg(
                                action.msg?.tutorId,
                                action.msg?.tutorRoundId,
                                action.msg?.tutorPartId
                            )
                        )
                    }
                    is RTCAction.LoadingStart -> LiveTutorConnectedStatus.Loading(
                        loadingStep = action.msg?.loadingStep,
                        baseMsg = BaseConnectedMsg(
                            action.msg?.tutorId,
                            action.msg?.tutorRoundId,
                            action.msg?.tutorPartId
                        )
                    )
                    is RTCAction.ChangeAgent -> LiveTutorConnectedStatus.Thinking(BaseConnectedMsg.empty())
                    else -> current
                }
            }

            is LiveTutorConnectedStatus.Listening -> {
                // In Listening, CancelAsr goes back to the state carried in action.lastStatus, and
                // stays Listening when that is null. Submit, replay and close-agent all go to a
                // Thinking with default arguments.
                when (action) {
                    is RTCAction.ReceiveUserAsrEnd -> {
                        // The end of the user's speech recognition moves on to Thinking, with ids
                        // from the ASR-end message.
                        LiveTutorConnectedStatus.Thinking(
                            BaseConnectedMsg(
                                action.msg?.tutorId, action.msg?.tutorRoundId, action.msg?.tutorPartId
                            )
                        )
                    }

                    is RTCAction.ReceiveAnswerStart -> {
                        // An answer can start straight from Listening, which skips Thinking
                        // altogether.
                        LiveTutorConnectedStatus.Speaking(
                            BaseConnectedMsg(
                                action.msg?.tutorId, action.msg?.tutorRoundId, action.msg?.tutorPartId
                            )
                        )
                    }

                    is RTCAction.CancelAsr -> action.lastStatus ?: current
                    is RTCAction.SubmitAsr, is RTCAction.Replay, is RTCAction.CloseAgent -> {
                        // Thinking() takes no ids here, so these actions clear the ids held by the
                        // previous state.
                        LiveTutorConnectedStatus.Thinking()
                    }
                    else -> {
                        current
                    }
                }

            }

            is LiveTutorConnectedStatus.Thinking -> {
                // From Thinking, AsrEmpty returns the state carried in action.lastStatus, or stays
                // Thinking when that is null. UserInterrupt and PressAsr both give a Listening
                // without ids.
                when (action) {
                    is RTCAction.ReceiveAnswerStart -> {
                        LiveTutorConnectedStatus.Speaking(
                            BaseConnectedMsg(
                                action.msg?.tutorId, action.msg?.tutorRoundId, action.msg?.tutorPartId
                            )
                        )
                    }

                    is RTCAction.UserAsrStart -> {
                        // The part id for Listening comes from asrTutorPartId, not tutorPartId.
                        // This is the same in every state that handles UserAsrStart.
                        LiveTutorConnectedStatus.Listening(
                            BaseConnectedMsg(
                                action.msg?.tutorId, action.msg?.tutorRoundId, action.msg?.asrTutorPartId
                            )
                        )
                    }

                    is RTCAction.AsrEmpty -> action.lastStatus ?: current
                    is RTCAction.UserInterrupt, is RTCAction.PressAsr -> LiveTutorConnectedStatus.Listening()
                    is RTCAction.RoundEnd -> {
                        // Every RoundEnd built in reduce sets tutorPartId to null and keeps only
                        // the tutor and round ids.
                        LiveTutorConnectedStatus.RoundEnd(
                            BaseConnectedMsg(
                                tutorId = action.msg?.tutorId,
                                tutorRoundId = action.msg?.tutorRoundId,
                                tutorPartId = null
                            )
                        )
                    }
                    is RTCAction.Replay, is RTCAction.UploadData -> LiveTutorConnectedStatus.Thinking()
                    is RTCAction.TextStatusMsgAction -> handleTextStatus(action, current)
                    else -> current
                }

            }

            is LiveTutorConnectedStatus.Speaking -> {
                // Speaking accepts the widest set of actions. Its InteractiveSend case, which
                // leads to Thinking, appears in no other state.
                when (action) {
                    is RTCAction.UserAsrStart -> {
                        LiveTutorConnectedStatus.Listening(
                            BaseConnectedMsg(
                                action.msg?.tutorId, action.msg?.tutorRoundId, action.msg?.asrTutorPartId
                            )
                        )
                    }
                    is RTCAction.UserInterrupt,
                    is RTCAction.PressAsr -> {
                        LiveTutorConnectedStatus.Listening()
                    }
                    is RTCAction.WaitUserAnswer -> {
                        // Waiting keeps the whole WaitUserAnswer message, which includes its
                        // timeout and button configs, rather than a BaseConnectedMsg.
                        LiveTutorConnectedStatus.Waiting(action.msg)
                    }
                    is RTCAction.RoundEnd -> {
                        LiveTutorConnectedStatus.RoundEnd(
                            BaseConnectedMsg(
                                tutorId = action.msg?.tutorId,
                                tutorRoundId = action.msg?.tutorRoundId,
                                tutorPartId = null
                            )
                        )
                    }
                    is RTCAction.ReceiveAnswerStart -> {
                        // A new answer start while already speaking replaces the ids with those of
                        // the new answer.
                        LiveTutorConnectedStatus.Speaking(
                            BaseConnectedMsg(
                                action.msg?.tutorId, action.msg?.tutorRoundId, action.msg?.tutorPartId
                            )
                        )
                    }
                    is RTCAction.UploadData, is RTCAction.InteractiveSend, is RTCAction.Replay, is RTCAction.CloseAgent -> {
                        // Each of these actions drops the ids and waits for the next answer in
                        // Thinking.
                        LiveTutorConnectedStatus.Thinking()
                    }
                    is RTCAction.TextStatusMsgAction -> handleTextStatus(action, current)
                    else -> current
                }

            }

            is LiveTutorConnectedStatus.Waiting -> {
                // Waiting ends on a new answer, user speech, an interrupt, a round end, a replay,
                // an upload, a close-agent or one client control. Every other action keeps the
                // same Waiting object.
                when (action) {
                    is RTCAction.ReceiveAnswerStart -> {
                        LiveTutorConnectedStatus.Speaking(
                            BaseConnectedMsg(
                                action.msg?.tutorId, action.msg?.tutorRoundId, action.msg?.tutorPartId
                            )
                        )
                    }
                    is RTCAction.UserAsrStart -> {
                        LiveTutorConnectedStatus.Listening(
                            BaseConnectedMsg(
                                action.msg?.tutorId, action.msg?.tutorRoundId, action.msg?.asrTutorPartId
                            )
                        )
                    }

                    is RTCAction.UserInterrupt, is RTCAction.PressAsr -> {
                        LiveTutorConnectedStatus.Listening()
                    }
                    is RTCAction.RoundEnd -> {
                        LiveTutorConnectedStatus.RoundEnd(
                            BaseConnectedMsg(
                                tutorId = action.msg?.tutorId,
                                tutorRoundId = action.msg?.tutorRoundId,
                                tutorPartId = null
                            )
                        )
                    }
                    is RTCAction.Replay, is RTCAction.UploadData, is RTCAction.CloseAgent -> {
                        LiveTutorConnectedStatus.Thinking()
                    }
                    is RTCAction.ClientControl -> {
                        // Of the client controls, only ConvenientContinueResponse leaves Waiting,
                        // and it goes to Thinking. Every other control action keeps the current
                        // Waiting.
                        when (action.controlMsg.clientControl) {
                            ControlAction.ConvenientContinueResponse -> LiveTutorConnectedStatus.Thinking()
                            else -> current
                        }
                    }
                    is RTCAction.TextStatusMsgAction -> handleTextStatus(action, current)
                    else -> current
                }
            }

            is LiveTutorConnectedStatus.RoundEnd -> {
                // Unlike Thinking, Speaking and Waiting, RoundEnd has no UserInterrupt branch, so
                // an interrupt is ignored here. PressAsr still opens Listening.
                when (action) {
                    is RTCAction.UserAsrStart -> {
                        LiveTutorConnectedStatus.Listening(
                            BaseConnectedMsg(
                                action.msg?.tutorId, action.msg?.tutorRoundId, action.msg?.asrTutorPartId
                            )
                        )
                    }
                    is RTCAction.PressAsr -> {
                        LiveTutorConnectedStatus.Listening()
                    }
                    is RTCAction.ReceiveAnswerStart -> {
                        LiveTutorConnectedStatus.Speaking(
                            BaseConnectedMsg(
                                action.msg?.tutorId, action.msg?.tutorRoundId, action.msg?.tutorPartId
                            )
                        )
                    }
                    is RTCAction.Replay, is RTCAction.UploadData, is RTCAction.CloseAgent -> {
                        LiveTutorConnectedStatus.Thinking()
                    }
                    is RTCAction.TextStatusMsgAction -> handleTextStatus(action, current)
                    else -> current
                }
            }

            is LiveTutorConnectedStatus.BotTextStatus -> {
                // Leaving BotTextStatus through any action other than a text-status message does
                // not clear savedStatus. Only a text-status End resets it.
                when (action) {
                    is RTCAction.ReceiveAnswerStart -> {
                        LiveTutorConnectedStatus.Speaking(
                            BaseConnectedMsg(
                                action.msg?.tutorId, action.msg?.tutorRoundId, action.msg?.tutorPartId
                            )
                        )
                    }
                    is RTCAction.Replay, is RTCAction.UploadData, is RTCAction.CloseAgent -> {
                        LiveTutorConnectedStatus.Thinking()
                    }
                    is RTCAction.UserAsrStart -> {
                        LiveTutorConnectedStatus.Listening(
                            BaseConnectedMsg(
                                action.msg?.tutorId, action.msg?.tutorRoundId, action.msg?.asrTutorPartId
                            )
                        )
                    }
                    is RTCAction.PressAsr -> {
                        LiveTutorConnectedStatus.Listening()
                    }
                    is RTCAction.RoundEnd -> {
                        LiveTutorConnectedStatus.RoundEnd(
                            BaseConnectedMsg(
                                tutorId = action.msg?.tutorId,
                                tutorRoundId = action.msg?.tutorRoundId,
                                tutorPartId = null
                            )
                        )
                    }
                    is RTCAction.WaitUserAnswer -> {
                        LiveTutorConnectedStatus.Waiting(action.msg)
                    }
                    is RTCAction.TextStatusMsgAction ->
                        handleTextStatus(action, current)
                    else -> current
                }
            }
            else -> current
        }
    }

    /**
     * Logs the action, then compares the raw status in the message with TextStatus.Start.value and
     * TextStatus.End.value. A null message or an unknown status leaves current unchanged.
     */
    private fun handleTextStatus(action: RTCAction.TextStatusMsgAction, current: RTCBusinessState): RTCBusinessState {
        TutorLiveManager.logDebug("[LiveTutorConnectedStatus] receive TextStatusMsg: $action")
        var nextState = current
        var status = action.msg?.status
        when (status) {
            TextStatus.Start.value -> {
                // The interrupted state has to be stored before switching, because
                // refreshStatusIds decides on End which kind of state to rebuild from this field.
                // A Start received while already in BotTextStatus overwrites it with that
                // BotTextStatus.
                savedStatus = current
                // The bot text state takes its ids from the Start message. A null text is replaced
                // so the field is never null.
                nextState = LiveTutorConnectedStatus.BotTextStatus(
                    BaseConnectedMsg(
                        action.msg?.tutorId, action.msg?.tutorRoundId, action.msg?.tutorPartId
                    ), action.msg?.text ?: ""
                )
            }
            // Example: the state is Speaking when a Start arrives, so the state becomes
            // BotTextStatus. An End for round 7 then gives a Speaking that carries round 7's ids
            // from the End message, not the ids held before the Start.
            TextStatus.End.value -> {
                // When refreshStatusIds returns null, nextState stays as current, and savedStatus
                // is still cleared on the next line.
                refreshStatusIds(action)?.also { nextState = it }
                savedStatus = null
            }
            else -> {
                // do nothing
            }
        }
        return nextState
    }

    /**
     * Rebuilds a state of the same kind as savedStatus, taking its ids only from the End message.
     * Thinking's other parameters fall back to their defaults rather than being copied from the
     * saved state. Listening, Thinking, Speaking, RoundEnd and Waiting are the only kinds handled.
     */
    private fun refreshStatusIds(action: RTCAction.TextStatusMsgAction): RTCBusinessState? {
        var nextState: RTCBusinessState? = null
        val baseConnectedMsg = BaseConnectedMsg(
            action.msg?.tutorId,
            action.msg?.tutorRoundId,
            action.msg?.tutorPartId
        )
        // The field is read into a local value so that the Waiting branch can smart-cast it and
        // reach waitUserAnswerMsg.
        when (val currentStatus = savedStatus) {
            is LiveTutorConnectedStatus.Listening -> {
                nextState = LiveTutorConnectedStatus.Listening(baseMsg = baseConnectedMsg)
            }
            is LiveTutorConnectedStatus.Thinking -> {
                nextState = LiveTutorConnectedStatus.Thinking(baseMsg = baseConnectedMsg)
            }
            is LiveTutorConnectedStatus.Speaking -> {
                nextState = LiveTutorConnectedStatus.Speaking(baseMsg = baseConnectedMsg)
            }
            is LiveTutorConnectedStatus.RoundEnd -> {
                nextState = LiveTutorConnectedStatus.RoundEnd(baseMsg = baseConnectedMsg)
            }
            is LiveTutorConnectedStatus.Waiting -> {
                // Waiting needs a full WaitUserAnswerMsg. Missing ids become 0L, while the timeout
                // and button configs are copied from the saved Waiting message, or are null if
                // that message is null.
                nextState = LiveTutorConnectedStatus.Waiting(
                    waitUserAnswerMsg = WaitUserAnswerMsg(
                        tutorId = action.msg?.tutorId ?: 0L,
                        tutorRoundId = action.msg?.tutorRoundId ?: 0L,
                        tutorPartId = action.msg?.tutorPartId ?: 0L,
                        waitTimeoutConfig = currentStatus.waitUserAnswerMsg?.waitTimeoutConfig,
                        waitButtonConfig = currentStatus.waitUserAnswerMsg?.waitButtonConfig
                    )
                )
            }
        }
        // Returns null when savedStatus is null, Idle, Loading, BotTextStatus or any other
        // unmatched state. The caller then keeps its current state.
        return nextState
    }
}
