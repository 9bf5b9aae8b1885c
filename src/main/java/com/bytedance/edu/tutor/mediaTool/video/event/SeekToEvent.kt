package com.bytedance.edu.tutor.mediaTool.video.event

/**
 * 跳转进度要执行的通知
 */
class SeekToEvent(position: Long, fromUser: Boolean) : SeekEvent(position, fromUser)
