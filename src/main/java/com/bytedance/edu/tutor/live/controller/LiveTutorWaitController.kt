/*
 * Runs a wait timeout while the live tutor connection is in the Waiting state and reports expiry
 * through the data source's actions. setDataSource wires two observers. RTC connection changes
 * start the timer or cancel it, and pause events cancel it or restart it if the active connection
 * is still Waiting. startWaitTimeout picks the V2 two-stage timer or the V1 single timer from the
 * last stored WaitTimeOutConfig. Each strategy keeps its own Job, so a running timer is not
 * started twice.
 */
package com.bytedance.edu.tutor.live.controller

import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.core.state.LiveTutorConnectedStatus
import com.bytedance.edu.tutor.live.flow.LiveTutorController
import hippo.message.ai_tutor_rtc_protocol.kotlin.WaitStrategyType
import hippo.message.ai_tutor_rtc_protocol.kotlin.WaitTimeOutConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay

class LiveTutorWaitController: BaseController() {

    var legacyWaitTimeoutJob: Job? = null
    var waitTimeoutJob: Job? = null
    /**
     * Defaults to V1, so a restart without any received config uses the legacy timer.
     */
    var waitTimeoutConfig: WaitTimeOutConfig = WaitTimeOutConfig(
        waitStrategyType = WaitStrategyType.V1.value,
    )
    /**
     * The SupervisorJob keeps one failed timer from cancelling the scope for later timers.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    override fun setDataSource(dataSource: LiveTutorController) {
        super.setDataSource(dataSource)
        observeFlow(dataSource.state.rtcConnections) { status ->
            if (status is LiveTutorConnectedStatus.Waiting) {
                TutorLiveManager.logDebug("[LiveTutorWaitController] enter waiting, msg = ${status.waitUserAnswerMsg}")
                //进入等待状态后, 启用超时计时器
                status.waitUserAnswerMsg?.waitTimeoutConfig?.let {
                    this.waitTimeoutConfig = it
                    startWaitTimeout()
                }
            } else {
                //非等待状态, 取消超时计时器
                TutorLiveManager.logDebug("[LiveTutorWaitController] not waiting, cancel wait timeout")
                // Both jobs are cancelled, whichever strategy started them.
                legacyWaitTimeoutJob?.cancel()
                waitTimeoutJob?.cancel()
            }
        }
        observe(dataSource.state.pauseEvents) { event ->
            if (event.pauseStatus) {
                // 暂停rtc, 取消超时
                TutorLiveManager.logDebug("[LiveTutorWaitController] pause rtc, cancel wait timeout")
                legacyWaitTimeoutJob?.cancel()
                waitTimeoutJob?.cancel()
            }else if (dataSource.state.getActiveRtcConnection() is LiveTutorConnectedStatus.Waiting) {
                // 恢复rtc, 重启超时
                TutorLiveManager.logDebug("[LiveTutorWaitController] resume rtc, restart wait timeout")
                // The timer restarts from the beginning with the stored config, because the paused
                // job was cancelled rather than suspended.
                startWaitTimeout()
            }
        }
    }

    /**
     * 等待超时策略选择
     */
    fun startWaitTimeout() {
        TutorLiveManager.logDebug("[LiveTutorWaitController] startWaitTimeout, config = $waitTimeoutConfig")
        // Compares against the protocol values; an unknown type only logs an error and starts no
        // timer.
        when(waitTimeoutConfig.waitStrategyType) {
            WaitStrategyType.V2.value -> {
                handleLongWaitTimeoutOpt()
            }
            WaitStrategyType.V1.value -> {
                handleLongWaitTimeoutLegacy()
            }
            else -> {
                dataSource?.state?.logError("LiveTutorWaitController", "startWaitTimeout, wait strategy type = ${waitTimeoutConfig.waitStrategyType}")
            }
        }
    }

    /**
     * 等待超时提示优化策略, 数据来源WaitTimeOutConfig
     * 1. 用户等待首次超时时间(默认为7s)后首次提示
     * 2. 用户等待第二次超时时间(默认为5s, 总时间12s后, 触发超时逻辑)
     * 3. 超时后,发送sendWaitTimeout消息
     */
    private fun handleLongWaitTimeoutOpt() {
        // A job that is still running is kept, so repeated Waiting statuses neither reset nor
        // double the countdown.
        if (waitTimeoutJob?.isActive == true) {
            TutorLiveManager.logDebug("[LiveTutorWaitController] handleLongWaitTimeoutOpt is active, ignore")
            return
        }
        // Example: with no V2 strategy in the config, sendLocalTips runs after 7000 ms with null
        // text, and sendWaitTimeout runs at 12000 ms in total. The config is read again at each
        // step, so a config replaced mid-wait changes the remaining steps.
        waitTimeoutJob = scope.safeLaunch {
            TutorLiveManager.logDebug("[LiveTutorWaitController] handleLongWaitTimeoutOpt enter")
            //等待时间1
            delay(waitTimeoutConfig.timeoutStrategyV2?.firstWaitTimeMs?.toLong() ?: 7000L)
            //超时1次提示
            dataSource?.actions?.sendLocalTips(waitTimeoutConfig.timeoutStrategyV2?.text)
            //等待时间2
            delay(waitTimeoutConfig.timeoutStrategyV2?.secondWaitTimeMs?.toLong() ?: 5000L)
            //第二次超时, 发送超时消息
            dataSource?.actions?.sendWaitTimeout()
        }
    }

    /**
     * 等待超时旧策略, 数据来源LiveTutorConfig
     * 1. 用户等待longWaitingTimeout
     * 2. 超时后,发送sendWaitTimeout消息
     */
    private fun handleLongWaitTimeoutLegacy() {
        // Same guard as the V2 timer: an active legacy job is left running unchanged.
        if (legacyWaitTimeoutJob?.isActive == true) {
            TutorLiveManager.logDebug("[LiveTutorWaitController] handleLongWaitTimeoutLegacy is active, ignore")
            return
        }
        // 超时没有反馈, 发送超时消息
        legacyWaitTimeoutJob = scope.safeLaunch {
            TutorLiveManager.logDebug("[LiveTutorWaitController] handleLongWaitTimeoutLegacy")
            // Falls back to 15000 ms when there is no data source or config.
            delay(dataSource?.config?.longWaitingTimeout ?: 15000L)
            dataSource?.actions?.sendWaitTimeout()
        }
    }

    companion object

}
