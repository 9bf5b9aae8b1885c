package hippo.message.ai_tutor_rtc_protocol.kotlin

import java.io.Serializable

/**
 * 修改 tts 语速的 ack 消息
 */
class LiveTutorModifyTtsSpeedAckMsg : Serializable
