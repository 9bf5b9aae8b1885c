/*
 * Hands out sequential layer ids from a counter at object initialization: seek gets 1 and volume
 * 2, up to lock at 10, then 11 and 12 for the last two. Getters expose nine of these ids.
 */
package com.bytedance.edu.tutor.mediaTool.video.controller

/**
 * 全局提供视频 各个 Layer 的 id 管理
 */
object LayerConstants {
    private var idCounter = 0

    /**
     * Initializers run in declaration order, so reordering these lines renumbers every id.
     */
    private var seekId = ++idCounter
    private var volumeId = ++idCounter
    private var brightnessId = ++idCounter
    private var progressId = ++idCounter
    private var loadingId = ++idCounter
    private var errorId = ++idCounter
    private var completeId = ++idCounter
    private var replayId = ++idCounter
    private var tipId = ++idCounter
    private var lockId = ++idCounter

    private var lastId = ++idCounter

    /**
     * 最后一个
     */
    private var lastIdTotal = ++idCounter

    fun getSeekId() = seekId
    fun getVolumeId() = volumeId
    fun getBrightnessId() = brightnessId
    fun getProgressId() = progressId
    fun getLoadingId() = loadingId
    fun getErrorId() = errorId
    fun getCompleteId() = completeId
    fun getTipId() = tipId
    fun getLockId() = lockId
}
