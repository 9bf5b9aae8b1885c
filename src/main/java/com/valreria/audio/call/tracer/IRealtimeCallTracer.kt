/*
 * Defines the tracing hooks a realtime call reports to: lifecycle, played data, hello progress and
 * named events tied to a CallConfig. start and onPlayData default to doing nothing, so only the
 * other members must be implemented.
 */
package com.valreria.audio.call.tracer

import com.valreria.audio.call.CallConfig
import com.valreria.audio.call.play.PlayQueueData
import org.json.JSONObject

interface IRealtimeCallTracer {

    fun start() {
    }

    fun onPlayData(data: PlayQueueData.Play) {
    }

    fun reportHelloEvent(status: HelloStatus, customInfo: String? = null)

    fun mobRealtimeEvent(event: String, config: CallConfig)

    /**
     * The default builds a new empty JSONObject on each call, so callers that omit data never
     * share one object.
     */
    fun mobRealtimeTriggerEvent(event: String, config: CallConfig, data: JSONObject = JSONObject())

    fun stop()

    fun release()

    /**
     * The codes are grouped by tens: 0–7 are setup steps, 10s are socket results, 20s are task
     * results and 30s are session results.
     */
    enum class EnterCallSessionStatus(val value: Int) {
        INITIAL(0),
        INIT_ENGINE(1),
        CREATE_HANDLE(2),
        CREATE_CONNECTION(3),
        UPDATE_ASR_CONFIG(4),
        UPDATE_TTS_CONFIG(5),
        START_TASK(6),
        START_SESSION(7),
        SOCKET_CONNECTED(10),
        SOCKET_CONNECT_FAILED(11),
        SOCKET_CONNECT_CLOSED(12),
        TASK_STARTED(20),
        TASK_FAILED(21),
        SESSION_STARTED(30),
        SESSION_FAILED(31),

        ;

        companion object {
        }
    }

    /**
     * Tracks the hello greeting from session start through playback to interrupt, end or reset.
     */
    enum class HelloStatus {
        START_SESSION, // 开始会话
        SESSION_SUCCESS, // 会话成功
        TRIGGER_HELLO,
        PLAY_HELLO,
        INTERRUPT, // 打断
        PLAY_END, // 播放完毕
        HELLO_RESET
    }
}
