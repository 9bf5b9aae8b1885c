/*
 * Holds process-wide playback speed state: a fixed option list, the current and selected Speed, a
 * lock flag and a pending seek position. setSpeed keeps current and selected equal, and reset also
 * clears the lock.
 */
package com.bytedance.edu.tutor.mediaTool.video.util

object PlaybackSpeedManager{
    // 播放倍速控制
    val speedOptions = listOf(
        Speed(2f),
        Speed(1.5f),
        Speed(1.25f),
        Speed(1f),
        Speed(.75f),
    )

    /**
     * Index 3 is Speed(1f), so reordering speedOptions changes the default.
     */
    val defaultSpeed = speedOptions[3]

    // > 当前播放倍率，通过 setSpeed 修改时同步更新 selectedSpeed
    var currentSpeed : Speed = defaultSpeed
        private set

    var selectedSpeed : Speed = defaultSpeed

    // > 续播 seek 位置
    private var pendingSeekMs = 0L

    // > 是否锁定倍速
    var speedLocked = false

    fun setPendingSeekMs(pendingSeekMs: Long) {
        this.pendingSeekMs = pendingSeekMs
    }

    fun setSpeed(speed: Speed) {
        currentSpeed = speed
        selectedSpeed = speed
    }

    // >> 解除倍速锁定并恢复默认倍速
    fun reset(){
        speedLocked = false
        setSpeed(defaultSpeed)
    }

}
