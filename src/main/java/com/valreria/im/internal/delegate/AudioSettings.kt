/*
 * Reads audio and RTC tuning values from the host SettingsStore, which is fetched lazily from
 * FlowSdk dependencies on first use. Boolean switches default to true when unset. RTC connection
 * numbers come from the flow_av_rtc_connect_opt JSON object, with a default for each key. The
 * functions read the store on every call, while startSessionEnabledCached, replayBufferLimit and
 * bufferSizeLimit are computed once and then keep that value.
 */
package com.valreria.im.internal.delegate

import com.valreria.im.FlowSdk
import com.valreria.im.depend.SettingsStore
import org.json.JSONObject

// 音频相关内容，使用这里做处理
public object AudioSettings {

    const val TAG: String = "FlowAudioSettingsDelegate"

    private const val fixRealtimeCreateKey: String = "is_fix_realtime_create_enable"

    private const val fixStartSessionKey: String = "is_fix_start_session_enable"

    private val settings: SettingsStore by lazy {
        FlowSdk.getDependencies().settingsStore
    }

    /**
     * Unlike isFixStartSessionEnabled, this snapshot ignores later settings changes and logs the
     * value only when it is first read.
     */
    val startSessionEnabledCached: Boolean by lazy {
        val fixStartSessionEnabled = isFixStartSessionEnabled()
        FlowLogger.logDebug(TAG, "fixStartSessionEnable: " + fixStartSessionEnabled)
        fixStartSessionEnabled
    }

    /**
     * With media_session_replay_opt unset or true the cap is 100; only an explicit false gives
     * 536870911.
     */
    val replayBufferLimit: Int by lazy {
        if (isMediaSessionReplayEnabled()) 100 else 536870911
    }

    val bufferSizeLimit: Int by lazy {
        if (isMediaSessionBufferSizeEnabled()) 200 else 536870911
    }

    public fun isFixRealtimeCreateEnabled(): Boolean {
        return settings.getBoolean(fixRealtimeCreateKey, true)
    }

    public fun isFixStartSessionEnabled(): Boolean {
        return settings.getBoolean(fixStartSessionKey, true)
    }

    public fun getPreConnectionAliveTime(): Int {
        return getRtcConnectOpt().optInt("pre_connection_alive_time", 7200)
    }

    public fun getRtcTokenRetryCountLimit(): Int {
        return getRtcConnectOpt().optInt("get_rtc_token_retry_count_limit", 3)
    }

    public fun getRtcTokenRetryInterval(): Int {
        return getRtcConnectOpt().optInt("get_rtc_token_retry_interval", 3)
    }

    public fun getIgnoreRtcConnectionLostStateInterval(): Int {
        return getRtcConnectOpt().optInt("ignore_rtc_connection_lost_state_interval", 15)
    }

    /**
     * The empty JSONObject is the fallback handed to the store; with it every optInt above yields
     * its own default, such as 7200 for pre_connection_alive_time or 3 retries.
     */
    private fun getRtcConnectOpt(): JSONObject {
        return settings.getJson("flow_av_rtc_connect_opt", JSONObject())
    }

    public fun isMediaSessionReplayEnabled(): Boolean {
        return settings.getBoolean("media_session_replay_opt", true)
    }

    public fun isMediaSessionBufferSizeEnabled(): Boolean {
        return settings.getBoolean("media_session_buffer_size_opt", true)
    }
}
