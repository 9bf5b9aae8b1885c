package hippo.message.ai_tutor_rtc_protocol.kotlin

import java.io.Serializable

/**
 * 直播回放课程开始消息
 */
class LiveTutorReplayStartMsg : Serializable
