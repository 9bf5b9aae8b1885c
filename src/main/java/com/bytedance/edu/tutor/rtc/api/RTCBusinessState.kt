package com.bytedance.edu.tutor.rtc.api

/**
 * 进入 Connected 状态后，用于表达业务层相关状态
 */
interface RTCBusinessState
