/*
 * Measures playback stalls on one AudioTrack by timing its periodic position callbacks and sorting
 * long gaps into normal and serious lags in PlaybackReportHelper. start resets the lag state and
 * attaches the listener; stop detaches it and sends the collected lags through the reporter given
 * to start. The reporter and timestamp are shared singleton state, so a new start replaces the
 * previous setup.
 */
package com.valreria.audio.audiov3.audio

import android.media.AudioTrack
import com.valreria.audio.audiov3.AudioRegistry
import com.valreria.audio.audiov3.log.AudioLog
import com.valreria.audio.audiov3.reporter.lagging.PlaybackReportHelper
import com.valreria.audio.audiov3.reporter.lagging.PlaybackReportHelper.PlaybackReporter
import com.valreria.audio.audiov3.tracing.TtsTracer

object AudioPlayerWatcher {

    private const val TAG = "AudioPlayerWatcher"

    /**
     * Kept from start so stop can report to it; null before the first start.
     */
    private var reporter: PlaybackReporter? = null

    @JvmField
    var lastNotificationTime = 0L

    fun start(
        notificationPeriod: Int,
        minerReportDuration: Int,
        largeReportDuration: Int,
        player: AudioTrack,
        reporter: PlaybackReporter,
        tracer: TtsTracer?
    ) {
        if (player.state == AudioTrack.STATE_UNINITIALIZED) {
            return
        }
        lastNotificationTime = 0L
        this.reporter = reporter
        PlaybackReportHelper.setLagLevel(0)

        try {
            player.positionNotificationPeriod = notificationPeriod
            // A marker one frame past the current head fires onMarkerReached when new audio first
            // plays, telling the tracer that playback has begun.
            player.notificationMarkerPosition = player.playbackHeadPosition + 1
            player.setPlaybackPositionUpdateListener(object :
                AudioTrack.OnPlaybackPositionUpdateListener {
                override fun onPeriodicNotification(track: AudioTrack) {
                    // The first callback after start only records a time; each later one measures
                    // the gap since the previous one. With minerReportDuration 100 and
                    // largeReportDuration 500, a 150 ms gap is a normal lag, 600 ms is serious,
                    // and 100 ms or less is ignored.
                    if (lastNotificationTime != 0L) {
                        val gap = System.currentTimeMillis() - lastNotificationTime
                        if (gap >= minerReportDuration + 1 && gap < largeReportDuration) {
                            PlaybackReportHelper.addNormalLag(gap)
                        } else if (gap >= largeReportDuration) { // 音频播放出现较长延迟
                            PlaybackReportHelper.addSeriousLag(gap)
                            AudioLog.d(TAG, "Attention Audio play had serious lag [gap] : $gap")
                        }
                    }
                    lastNotificationTime = System.currentTimeMillis()
                }

                override fun onMarkerReached(track: AudioTrack) {
                    tracer?.markPlayStart(true)
                }
            })
        } catch (e: Exception) {
            AudioRegistry.logSink?.logException(e)
            AudioLog.e(TAG, "audio position_notification_period exception $e")
        }
    }

    fun stop(track: AudioTrack?) {
        if (track == null || track.state == AudioTrack.STATE_UNINITIALIZED) {
            return
        }
        track.setPlaybackPositionUpdateListener(null)
        PlaybackReportHelper.report(reporter)
        lastNotificationTime = 0L
    }
}
