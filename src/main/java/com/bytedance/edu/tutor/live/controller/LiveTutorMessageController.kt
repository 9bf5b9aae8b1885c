/*
 * Forwards blackboard messages from the controller's RTC text flow to the page: once setDataSource
 * subscribes, each message is dropped while the state is paused, and otherwise is shown as a
 * subtitle, tracked, parsed as JSON and sent as a bridge event.
 */
package com.bytedance.edu.tutor.live.controller

import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.flow.LiveTutorController
import com.bytedance.edu.tutor.xbridge.idl.event.LiveTutorBlackboardActionJSBEvent
import org.json.JSONObject

class LiveTutorMessageController : BaseController() {
    override fun setDataSource(dataSource: LiveTutorController) {
        super.setDataSource(dataSource)
        dataSource.rtcFlows.textFlow?.observeFlowLatest { boardMsg ->
            receiveBoardMsg(boardMsg)
        }
    }

    /**
     * 接收board消息
     *
     * @param boardMsg  board消息
     */
    @Synchronized
    fun receiveBoardMsg(boardMsg: String?) {
        TutorLiveManager.logDebug("[LiveTutorMessageController] receiveBoardMsg: $boardMsg")
        // The pause check runs before the null check, so paused messages are logged and discarded,
        // not queued.
        if (dataSource?.state?.isPaused() == true) {
            dataSource?.state?.logInfo("LiveTutorMessageController", "pause to ignore boardMsg: $boardMsg")
            return
        }
        // Null messages are skipped without a log.
        if (boardMsg != null) {
            sendBoardMsg(boardMsg)
        }
    }

    /**
     * board 消息下发
     *
     * @param blackboardActionJsb   board 消息
     */
    private fun sendBoardMsg(blackboardActionJsb: String) {
        // The subtitle and tracking run before JSON parsing, so a malformed message is still shown
        // and counted.
        dataSource?.state?.emitSubtitle(blackboardActionJsb)

        TutorLiveManager.getTutorTrackerService()?.trackItemShow(
            "blackboard_display"
        )

        // A parse or send failure is uploaded as BOARD_ERROR and logged instead of propagating to
        // the caller.
        runCatching {
            dataSource?.state?.logInfo("LiveTutorMessageController", "send board msg: $blackboardActionJsb")
            LiveTutorBlackboardActionJSBEvent(JSONObject(blackboardActionJsb), label).send()
        }.onFailure {
            TutorLiveManager.uploadCustomLog("BOARD_ERROR", it)
            dataSource?.state?.logError("LiveTutorMessageController", "send board msg failed: $it")
        }
    }

    companion object
}
