/*
 * Extension helpers on SimpleVideoView that forward playback controls and queries to its player
 * when one exists. Without a player, most setters and listener calls write into the view's config
 * cache, and queries return a fixed default such as 0, false, null or Standard. getSpeed instead
 * reads the cached rate. Each function brackets its body with MethodCollector.i and
 * MethodCollector.o using the same number, and calls o on every exit path, including the early
 * return.
 */
package com.bytedance.edu.tutor.player

import android.graphics.Bitmap
import com.bytedance.edu.tutor.player.engine.VideoEngineImpl
import com.bytedance.edu.tutor.player.h.LayoutParams
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.ss.ttvideoengine.Resolution
import kotlin.math.max

val SimpleVideoView.player get() = getPlayer()

val SimpleVideoView.videoConfigCache get() = getVideoConfigCache()

// Without a player, the value is stored in the view's config cache instead.
fun SimpleVideoView.pausePlayer() {
    MethodCollector.i(361);
    // While the app is in the background the call returns before touching either the player or the
    // cache, so a cached autoPlay value is left as it was.
    if (AppContextHolder.ActivityListenerRegistry.isAppInBackground()) {
        MethodCollector.o(361);
        return;
    }
    // The elvis branch runs whenever the left side is null, which covers a missing player; it then
    // clears the cached autoPlay flag.
    this.player?.pause2() ?: run { videoConfigCache.autoPlay = false }
    MethodCollector.o(361);
}

fun SimpleVideoView.startPlayer() {
    MethodCollector.i(448);
    // No cache fallback: without a player this does nothing.
    this.player?.prepare2();
    MethodCollector.o(448);
}

fun SimpleVideoView.getCurrentPosition(): Long {
    MethodCollector.i(542);
    var currentPosition = this.player?.getCurrentPosition() ?: 0L;
    // Negative engine positions are clamped, e.g. -1 becomes 0; a missing player also gives 0.
    var result = max(currentPosition, 0L);
    MethodCollector.o(542);
    return result;
}

fun SimpleVideoView.getDuration(): Long {
    MethodCollector.i(657);
    // Not clamped like the position; only a missing player maps to 0.
    var result = this.player?.getDuration2() ?: 0L;
    MethodCollector.o(657);
    return result;
}

fun SimpleVideoView.getCurrentFrame(): Bitmap? {
    MethodCollector.i(766);
    var result = this.player?.getCurrentVideoFrame();
    MethodCollector.o(766);
    return result;
}

fun SimpleVideoView.isPlaying(): Boolean {
    MethodCollector.i(778);
    var result = this.player?.isPlaying() ?: false;
    MethodCollector.o(778);
    return result;
}

fun SimpleVideoView.isPrepared(): Boolean {
    MethodCollector.i(866);
    var result = this.player?.isPrepared() ?: false;
    MethodCollector.o(866);
    return result;
}

fun SimpleVideoView.setMuted(muted: Boolean) {
    MethodCollector.i(954);
    this.player?.setMuted(muted) ?: run { videoConfigCache.muted = muted }
    MethodCollector.o(954);
}

fun SimpleVideoView.addPlayerListener(listener: VideoStatusListener) {
    MethodCollector.i(1046);
    this.player?.addStatusListener(listener) ?: run { videoConfigCache.events.add(listener) }
    MethodCollector.o(1046);
}

fun SimpleVideoView.clearPlayerListeners() {
    MethodCollector.i(1146);
    this.player?.clearStatusListeners() ?: run { videoConfigCache.events.clear() }
    MethodCollector.o(1146);
}

fun SimpleVideoView.addProgressListener(interval: Long, listener: ProgressListener) {
    MethodCollector.i(1156);
    // Without a player, the listener and its interval go into two cache collections tied to the
    // same listener object. Remove and clear update both so they stay in step.
    this.player?.addProgressListener(interval, listener) ?: run {
        videoConfigCache.updateListeners.add(listener)
        videoConfigCache.updateTimes[listener] = interval
    };
    MethodCollector.o(1156);
}

fun SimpleVideoView.removeProgressListener(listener: ProgressListener) {
    MethodCollector.i(1258);
    this.player?.removeProgressListener(listener) ?: run {
        videoConfigCache.updateListeners.remove(listener)
        videoConfigCache.updateTimes.remove(listener)
    };
    MethodCollector.o(1258);
}

fun SimpleVideoView.clearProgressListeners() {
    MethodCollector.i(1265);
    this.player?.clearProgressListeners() ?: run {
        videoConfigCache.updateListeners.clear()
        videoConfigCache.updateTimes.clear()
    };
    MethodCollector.o(1265);
}

fun SimpleVideoView.setSpeed(speed: Float) {
    MethodCollector.i(1351);
    this.player?.setSpeed(speed) ?: run { videoConfigCache.playbackRate = speed };
    MethodCollector.o(1351);
}

fun SimpleVideoView.getSpeed(): Float {
    MethodCollector.i(1357);
    // Falls back to the cached rate, so a speed set before the player exists reads back unchanged.
    var result = this.player?.getSpeed() ?: videoConfigCache.playbackRate;
    MethodCollector.o(1357);
    return result;
}

fun SimpleVideoView.setStartPosition(position: Long) {
    MethodCollector.i(1444);
    // With a live player this seeks at once; otherwise the position is kept as lastPosition in the
    // cache.
    this.player?.seekTo2(position) ?: run { videoConfigCache.lastPosition = position };
    MethodCollector.o(1444);
}

fun SimpleVideoView.setAutoPlay(autoPlay: Boolean) {
    MethodCollector.i(1453);
    this.player?.setAutoPlay(autoPlay) ?: run { videoConfigCache.autoPlay = autoPlay };
    MethodCollector.o(1453);
}

fun SimpleVideoView.setLayoutParams(layoutParams: LayoutParams) {
    MethodCollector.i(1546);
    // Layout params have no cache slot, so they are dropped when there is no player.
    this.player?.applyParams(layoutParams);
    MethodCollector.o(1546);
}

fun SimpleVideoView.releasePlayer() {
    MethodCollector.i(1641);
    this.player?.release();
    MethodCollector.o(1641);
}

fun SimpleVideoView.getResolution(): Resolution {
    MethodCollector.i(1727);
    // Only a VideoEngineImpl engine is asked for its resolution; any other engine, or none, yields
    // Standard. return@let exits just the lambda with that value.
    var result = this.player?.getPlayer()?.let {
        if (it is VideoEngineImpl) {
            return@let it.getCurrentResolution2();
        }
        Resolution.Standard
    } ?: Resolution.Standard;
    MethodCollector.o(1727);
    return result;
}

fun SimpleVideoView.getBitrate(): Int {
    MethodCollector.i(1796);
    // Same shape as getResolution: the value of getPlaybackState2 from a VideoEngineImpl,
    // otherwise 0.
    var result = this.player?.getPlayer()?.let {
        if (it is VideoEngineImpl) {
            return@let it.getPlaybackState2();
        }
        0
    } ?: 0;
    MethodCollector.o(1796);
    return result;
}
