package com.ixlaren.photo.process

/**
 * @brief 退出的原因
 */
class LeaveReasonEvent(val leaveReason: String) : PhotoSearchEvent()
