package com.bytedance.edu.tutor.mediaTool.video.event

// Progress
class ProgressEvent(
    position: Long,
    fromUser: Boolean
) : SeekEvent(position, fromUser)
