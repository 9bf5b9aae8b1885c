/*
 * Records loading-time, error and show analytics for one live tutoring page and sends each event
 * to the tracker service, which is looked up from TutorLiveManager on every call and skipped when
 * absent. setDataSource subscribes to RTC actions and board text to keep tutorRoundId current, and
 * to subtitle updates to close the loading timers. onBusinessStateChanged drives the per-round
 * timers: Listening arms them, Thinking starts them, and Speaking or the next subtitle reports and
 * clears them. Entry timestamps and enterState are set by initViewModel, trackEnterPage,
 * updateEnterLiveTutorTime, updateEnterTeachTime and the retry, restart and style methods. These
 * must run before the reports that subtract them.
 */
package com.bytedance.edu.tutor.live.controller

import com.bytedance.edu.tutor.framework.base.error.BaseError
import com.bytedance.edu.tutor.gson.GsonFactory
import com.bytedance.edu.tutor.live.LiveTutorHybridContainer
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.core.service.LiveRtcService
import com.bytedance.edu.tutor.live.core.state.getErrorDescription
import com.bytedance.edu.tutor.live.core.state.getErrorTag
import com.bytedance.edu.tutor.live.core.state.isRtcBusinessError
import com.bytedance.edu.tutor.live.core.state.isSuccess
import com.bytedance.edu.tutor.live.core.state.LiveTutorConnectedStatus
import com.bytedance.edu.tutor.live.data.LiveTutorEnterState
import com.bytedance.edu.tutor.live.data.LiveTutorLoadingStep
import com.bytedance.edu.tutor.live.flow.LiveTutorController
import com.bytedance.edu.tutor.live.viewmodel.LiveTutorHost
import com.bytedance.edu.tutor.live.viewmodel.LiveTutorViewModel
import com.bytedance.edu.tutor.rtc.api.RTCAction
import com.bytedance.edu.tutor.rtc.api.RTCBusinessState
import com.bytedance.edu.tutor.system.VolumeController
import hippo.message.ai_tutor_rtc_protocol.kotlin.BoardMessageMsg
import java.util.UUID

/**
 * Also acts as a FailureReporter, so failures reported through it carry the page, room and round
 * ids returned by getReportData.
 */
internal class LiveTutorTrackerDelegateImpl : BaseController(), FailureReporter {
    /**
     * Base time for first_word_time and begin_retry_time; it stays 0 until
     * updateEnterLiveTutorTime runs.
     */
    private var enterLiveTutorTime: Long = 0

    // Set after the user has listened; thinking timers only start once this is set
    private var resetPending = false
    /**
     * Start of the Thinking-to-Speaking wait; null means no timer is running.
     */
    private var botReplyStartTime: Long? = null
    /**
     * Start of the Thinking-to-next-subtitle wait; null means no timer is running.
     */
    private var tutorDisplayStartTime: Long? = null
    /**
     * One-shot guard for first_word_loading, cleared on each new entry.
     */
    private var firstWordLoadingReported = false
    /**
     * Only the first updateEnterTeachTime after an entry sets this; while it is null,
     * first_word_loading is measured from 0.
     */
    private var enterTeachTime: Long? = null
    private var firstWordReported = false
    /**
     * Start of the current loading step; each reported step restarts it, so step durations are
     * consecutive intervals.
     */
    private var stepStartTime: Long = 0L
    /**
     * Last round id seen on the action or board flows; actions without an id leave it unchanged.
     */
    var tutorRoundId: Long = 0L
    /**
     * Set once any board text arrives and never cleared in this class, so after that, retries no
     * longer send begin_retry_time.
     */
    private var isReportBoardTracker = false
    /**
     * Holds the first failure only; recordFirstLoadingFail ignores every call once this is
     * non-null.
     */
    private var firstLoadingFailState: BaseError? = null
    private var firstLoadingFailTime: Long = 0L
    /**
     * Passed as the info of most loading events; it moves from UNKNOWN to an entry state and later
     * to CLICK_RETRY, AGAIN_LEARN or CHANGE_STYLE.
     */
    private var enterState: LiveTutorEnterState = LiveTutorEnterState.UNKNOWN
    /**
     * Fixed for the life of this instance, while roomUuid is replaced on every retryConnectRtc.
     */
    private val pageUuid: UUID
    private var roomUuid: UUID

    override fun getReportData(): Map<String, Any?> = mapOf("page_uuid" to pageUuid, "room_uuid" to roomUuid, "tutor_round_id" to tutorRoundId)

    init {
        this.pageUuid = UUID.randomUUID()
        this.roomUuid = UUID.randomUUID()
    }

    /**
     * A null flow is skipped without subscribing. The subtitle flow and the listener drive
     * different reports: display loading and first-word loading.
     */
    override fun setDataSource(dataSource: LiveTutorController) {
        super.setDataSource(dataSource)
        val actionFlow = dataSource.rtcFlows.actionFlow
        if (actionFlow != null) {
            observeSafely(actionFlow) { action: RTCAction ->
                val roundId = getRoundIdFromAction(action)
                if (roundId != null) {
                    tutorRoundId = roundId
                }
            }
        }
        val boardMessageFlow = dataSource.rtcFlows.textFlow
        if (boardMessageFlow != null) {
            // Board text both updates the round id and marks the first word. reportFirstWordTime
            // runs even when the message is null or has no round id.
            observeSafely(boardMessageFlow) { boardMessage: String? ->
                if (boardMessage != null) {
                    val msg: BoardMessageMsg? = GsonFactory.GSON.fromJson(boardMessage, BoardMessageMsg::class.java)
                    val roundId: Long? = msg?.tutorRoundId
                    if (roundId != null) {
                        tutorRoundId = roundId
                    }
                }
                reportFirstWordTime()
            }
        }
        observeSafely(dataSource.state.subtitles) { _: String ->
            reportTutorDisplayLoading()
        }
        dataSource.state.addListener(object : LiveTutorController.LiveTutorListener {
            override fun onSubtitle(subtitle: String, chunk: String) {
                reportFirstWordLoading()
            }

            override fun onIdle() {
            }
        })
    }

    /**
     * Sets the common tracker params with is_end 0 and sends page_show and room_show. It also
     * starts the step timer and records the current volume.
     */
    public final fun initViewModel(container: LiveTutorHybridContainer, viewModel: LiveTutorViewModel, searchId: Long, photoSearchResultId: Long) {
        val tutorTrackerService = TutorLiveManager.getTutorTrackerService()
        if (tutorTrackerService != null) {
            tutorTrackerService.setCommonParams(
                mapOf(
                    "page_name" to container.pageName,
                    "enter_from" to container.enterFrom,
                    "search_id" to searchId,
                    "photo_search_result_id" to photoSearchResultId,
                    "is_end" to 0
                ),
                viewModel as FailureReporter
            )
        }
        container.activity.getPageInfo().addParam("search_id" to searchId)
        TutorLiveManager.logWarn("[initViewModel] pageUUID = $pageUuid, roomUUID = $roomUuid")
        val tutorTrackerService2 = TutorLiveManager.getTutorTrackerService()
        if (tutorTrackerService2 != null) {
            // Show events reuse trackLiveTutorError with an empty reason and code 0.
            tutorTrackerService2.trackLiveTutorError("page_show", errReason = "", errCode = 0)
        }
        val tutorTrackerService3 = TutorLiveManager.getTutorTrackerService()
        if (tutorTrackerService3 != null) {
            tutorTrackerService3.trackLiveTutorError("room_show", errReason = "", errCode = 0)
        }
        // Step one is measured from here, or from the last retryConnectRtc.
        this.stepStartTime = System.currentTimeMillis()
        val tutorTrackerService4 = TutorLiveManager.getTutorTrackerService()
        if (tutorTrackerService4 != null) {
            tutorTrackerService4.trackVolumeAdjust(VolumeController.getVolume())
        }
    }

    /**
     * A tutorId of 0 returns before any param, pause state or log listener is touched.
     */
    public final fun trackEnterPage(tutorId: Long, host: LiveTutorHost?, rtcService: LiveRtcService?, isContinue: Boolean) {
        if (tutorId == 0L) {
            return
        }
        TutorLiveManager.logDebug("[trackEnterPage] $tutorId")
        val tutorTrackerService = TutorLiveManager.getTutorTrackerService()
        if (tutorTrackerService != null) {
            tutorTrackerService.setCommonParams(mapOf("tutor_id" to tutorId))
        }
        host?.tracker?.addParam("tutor_id" to tutorId)
        if (host != null) {
            host.setPaused(false)
        }
        if (rtcService != null) {
            // Every RTC log entry gets the tutor id as biz_id from now on.
            rtcService.setLogListener {
                it.put("biz_id", tutorId)
            }
        }
        // Only the first call sets the state. For example, after restartStudy sets AGAIN_LEARN, a
        // later trackEnterPage with isContinue true leaves it as AGAIN_LEARN.
        if (this.enterState == LiveTutorEnterState.UNKNOWN) {
            this.enterState = if (isContinue) LiveTutorEnterState.CONTINUE_LEARN else LiveTutorEnterState.BEGIN_LEARN
        }
    }

    /**
     * Starts a new entry: both first-word reports may fire again, and enterTeachTime may be set
     * again. resetPending is cleared, so Thinking starts no timer until the next Listening.
     */
    public final fun updateEnterLiveTutorTime() {
        this.enterLiveTutorTime = System.currentTimeMillis()
        TutorLiveManager.logDebug("[updateEnterLiveTutorTime] reset enterLiveTutorTime = " + this.enterLiveTutorTime + ", clear enterTeachTime")
        this.firstWordReported = false
        this.firstWordLoadingReported = false
        this.enterTeachTime = null
        this.resetPending = false
        resetLoadingTimers(false)
    }

    public final fun updateEnterTeachTime() {
        TutorLiveManager.logDebug("updateEnterTeachTime try reset enterTeachTime = " + this.enterTeachTime)
        if (this.enterTeachTime == null) {
            this.enterTeachTime = System.currentTimeMillis()
        }
    }

    /**
     * Both timers start only after a Listening has armed them and only if not already running, so
     * repeated Thinking states keep the earliest start. resetPending stays true, so a Thinking
     * after a Speaking starts the bot timer again.
     */
    private final fun markThinkingStart() {
        if (this.botReplyStartTime == null && this.resetPending) {
            this.botReplyStartTime = System.currentTimeMillis()
        }
        if (this.tutorDisplayStartTime == null && this.resetPending) {
            this.tutorDisplayStartTime = System.currentTimeMillis()
        }
    }

    /**
     * Passing false clears the timers but leaves resetPending as it was; it does not disarm them.
     */
    private final fun resetLoadingTimers(setPending: Boolean) {
        this.botReplyStartTime = null
        this.tutorDisplayStartTime = null
        if (setPending) {
            this.resetPending = true
        }
    }

    // Only the first failing state is kept; the fallback is used when the primary state is not a failure
    public final fun recordFirstLoadingFail(state: BaseError?, fallbackState: BaseError?) {
        // When state is a success and fallbackState is a failure, the fallback is stored. When
        // neither is a failure, nothing is stored and a later call can still record one.
        if (this.firstLoadingFailState != null) {
            return
        }
        val safeFailState: BaseError?
        if (state != null && !state.isSuccess()) {
            safeFailState = state
        } else if (fallbackState == null || fallbackState.isSuccess()) {
            safeFailState = null
        } else {
            safeFailState = fallbackState
        }
        this.firstLoadingFailState = safeFailState
        if (safeFailState != null) {
            this.firstLoadingFailTime = System.currentTimeMillis()
            TutorLiveManager.logError("[recordFirstLoadingFail] first fail state is " + this.firstLoadingFailState + ", time = " + this.firstLoadingFailTime)
        }
    }

    /**
     * begin_retry_time is the gap between the first recorded failure and entry. It is skipped once
     * board text has arrived, but enterState becomes CLICK_RETRY either way.
     */
    public final fun reportRetryError() {
        TutorLiveManager.logDebug("reportRetryError isReportBoardTracker = " + this.isReportBoardTracker)
        if (!this.isReportBoardTracker) {
            val tutorTrackerService = TutorLiveManager.getTutorTrackerService()
            if (tutorTrackerService != null) {
                tutorTrackerService.trackLoadingTime("begin_retry_time", this.firstLoadingFailTime - this.enterLiveTutorTime, this.enterState.info, "fail_overall_retry")
            }
        }
        this.enterState = LiveTutorEnterState.CLICK_RETRY
    }

    /**
     * Fires once per entry, from the listener's first onSubtitle. It measures from enterTeachTime,
     * or from 0 if teaching time was never set.
     */
    public final fun reportFirstWordLoading() {
        if (!this.firstWordLoadingReported) {
            this.firstWordLoadingReported = true
            val tutorTrackerService = TutorLiveManager.getTutorTrackerService()
            if (tutorTrackerService != null) {
                tutorTrackerService.trackLoadingTime("first_word_loading", System.currentTimeMillis() - (this.enterTeachTime ?: 0L), this.enterState.info)
            }
        }
    }

    /**
     * Called on Speaking. For example, Thinking at 10_000 ms and Speaking at 12_500 ms report
     * 2500. The timer is cleared, so a second Speaking without a new Thinking reports nothing.
     */
    private final fun reportBotReplyWaitingLoading() {
        if (this.botReplyStartTime != null) {
            val tutorTrackerService = TutorLiveManager.getTutorTrackerService()
            if (tutorTrackerService != null) {
                tutorTrackerService.trackLoadingTime("bot_reply_waiting_loading", System.currentTimeMillis() - (this.botReplyStartTime ?: 0L))
            }
            this.botReplyStartTime = null
        }
    }

    /**
     * Called on each subtitle emission, but reports only when Thinking has started the timer, then
     * clears it.
     */
    public final fun reportTutorDisplayLoading() {
        if (this.tutorDisplayStartTime != null) {
            val tutorTrackerService = TutorLiveManager.getTutorTrackerService()
            if (tutorTrackerService != null) {
                tutorTrackerService.trackLoadingTime("tutor_display_loading", System.currentTimeMillis() - (this.tutorDisplayStartTime ?: 0L))
            }
            this.tutorDisplayStartTime = null
        }
    }

    /**
     * Fires once per entry. Elapsed time is capped at 30000 ms, so 45 s after entry reports 30000.
     */
    public final fun reportFirstWordTime() {
        this.isReportBoardTracker = true
        if (!this.firstWordReported) {
            this.firstWordReported = true
            val tutorTrackerService = TutorLiveManager.getTutorTrackerService()
            if (tutorTrackerService != null) {
                tutorTrackerService.trackLoadingTime("first_word_time", (System.currentTimeMillis() - this.enterLiveTutorTime).coerceAtMost(30000L), this.enterState.info, "success")
            }
        }
    }

    /**
     * Maps the step code to an event name.
     */
    private final fun reportLoadingStep(step: Int) {
        val stepName: String?
        if (step == LiveTutorLoadingStep.Loading1.step) {
            stepName = "step_one_time"
        } else if (step == LiveTutorLoadingStep.Loading2.step) {
            stepName = "step_two_time"
        } else if (step == LiveTutorLoadingStep.Loading3.step) {
            stepName = "step_three_time"
        } else if (step == LiveTutorLoadingStep.SubAgent.step) {
            stepName = "step_subagent_loading"
        } else {
            stepName = null
        }
        // An unmatched step returns without restarting stepStartTime, so its time is added to the
        // next matched step.
        if (stepName == null) {
            return
        }
        val tutorTrackerService = TutorLiveManager.getTutorTrackerService()
        if (tutorTrackerService != null) {
            tutorTrackerService.trackLoadingTime(stepName, System.currentTimeMillis() - this.stepStartTime, this.enterState.info)
        }
        this.stepStartTime = System.currentTimeMillis()
    }

    /**
     * Sends two events. An item show typed no_retry for RTC business errors and retry otherwise,
     * with the error tag and description. A live tutor error with reason, code and message.
     */
    override fun reportFailOccur(pageChildState: BaseError, tutorItemType: String, roundId: Long?) {
        val failType = if (pageChildState.isRtcBusinessError()) "no_retry" else "retry"
        val tutorTrackerService = TutorLiveManager.getTutorTrackerService()
        if (tutorTrackerService != null) {
            tutorTrackerService.trackItemShow(
                failType,
                failReason = pageChildState.getErrorTag(),
                failReasonInfo = pageChildState.getErrorDescription()
            )
        }
        val tutorTrackerService2 = TutorLiveManager.getTutorTrackerService()
        if (tutorTrackerService2 != null) {
            tutorTrackerService2.trackLiveTutorError(tutorItemType, roundId, pageChildState.reason.orEmpty(), pageChildState.code, pageChildState.message)
        }
    }

    public final fun restartStudy() {
        val tutorTrackerService = TutorLiveManager.getTutorTrackerService()
        if (tutorTrackerService != null) {
            tutorTrackerService.trackButtonClick("restart_study", "if_continue")
        }
        // updateEnterLiveTutorTime does not touch enterState, so AGAIN_LEARN set here tags the
        // loading reports of the new entry.
        updateEnterLiveTutorTime()
        this.enterState = LiveTutorEnterState.AGAIN_LEARN
    }

    public final fun changeStyle() {
        updateEnterLiveTutorTime()
        this.enterState = LiveTutorEnterState.CHANGE_STYLE
    }

    /**
     * Speaking and Thinking keep the timers. Every other state, Listening included, clears them;
     * only Listening also arms them.
     */
    public final fun onBusinessStateChanged(state: RTCBusinessState) {
        if (state is LiveTutorConnectedStatus.Speaking) {
            reportBotReplyWaitingLoading()
        } else if (state is LiveTutorConnectedStatus.Listening) {
            resetLoadingTimers(true)
        } else if (state is LiveTutorConnectedStatus.Thinking) {
            markThinkingStart()
        } else if (state is LiveTutorConnectedStatus.RoundEnd) {
            val tutorTrackerService = TutorLiveManager.getTutorTrackerService()
            if (tutorTrackerService != null) {
                // Marks all later events for this session as sent after a round end.
                tutorTrackerService.setCommonParams(mapOf("is_end" to 1))
            }
            resetLoadingTimers(false)
        } else if (state is LiveTutorConnectedStatus.Loading) {
            val loadingStep = state.loadingStep
            if (loadingStep != null) {
                reportLoadingStep(loadingStep)
            } else {
                // A Loading state without a step is reported with the literal code 1.
                reportLoadingStep(1)
            }
            resetLoadingTimers(false)
        } else {
            resetLoadingTimers(false)
        }
    }

    /**
     * The new roomUuid is what getReportData returns from now on. room_show is sent again and the
     * step timer restarts for the new connection.
     */
    public final fun retryConnectRtc() {
        this.roomUuid = UUID.randomUUID()
        TutorLiveManager.logWarn("[retryConnectRtc] pageUUID = " + this.pageUuid + ", roomUUID = " + this.roomUuid)
        val tutorTrackerService = TutorLiveManager.getTutorTrackerService()
        if (tutorTrackerService != null) {
            tutorTrackerService.trackLiveTutorError("room_show", errReason = "", errCode = 0)
        }
        this.stepStartTime = System.currentTimeMillis()
    }

    /**
     * Reads tutorRoundId from the message of nine action types. Any other action or a null message
     * gives null, which setDataSource treats as no change.
     */
    public final fun getRoundIdFromAction(rTCAction: RTCAction): Long? {
        if (rTCAction is RTCAction.ReceiveAnswerStart) {
            val msg = rTCAction.msg
            if (msg != null) {
                return msg.tutorRoundId
            }
            return null
        }
        if (rTCAction is RTCAction.ReceiveAnswerEnd) {
            val msg2 = rTCAction.msg
            if (msg2 != null) {
                return msg2.tutorRoundId
            }
            return null
        }
        if (rTCAction is RTCAction.UserAsrStart) {
            val msg3 = rTCAction.msg
            if (msg3 != null) {
                return msg3.tutorRoundId
            }
            return null
        }
        if (rTCAction is RTCAction.ReceiveUserAsrEnd) {
            val msg4 = rTCAction.msg
            if (msg4 != null) {
                return msg4.tutorRoundId
            }
            return null
        }
        if (rTCAction is RTCAction.LoadingStart) {
            val msg5 = rTCAction.msg
            if (msg5 != null) {
                return msg5.tutorRoundId
            }
            return null
        }
        if (rTCAction is RTCAction.LiveTutorStart) {
            val msg6 = rTCAction.msg
            if (msg6 != null) {
                return msg6.tutorRoundId
            }
            return null
        }
        if (rTCAction is RTCAction.WaitUserAnswer) {
            val msg7 = rTCAction.msg
            if (msg7 != null) {
                return msg7.tutorRoundId
            }
            return null
        }
        if (rTCAction is RTCAction.RoundEnd) {
            val msg8 = rTCAction.msg
            if (msg8 != null) {
                return msg8.tutorRoundId
            }
            return null
        }
        if (rTCAction is RTCAction.TextStatusMsgAction) {
            val msg9 = rTCAction.msg
            if (msg9 != null) {
                return msg9.tutorRoundId
            }
            return null
        }
        return null
    }
}
