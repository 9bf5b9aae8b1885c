package com.ixlaren.photo.process

/**
 * @brief 时长事件
 */
class DurationEvent(val duration: Long = 0L) : PhotoSearchEvent()
