package hippo.ai_tutor.api.kotlin

import java.io.Serializable

/**
 *   获取实时通话配置Request
 */
class GetRealtimeCallConfRequest : Serializable
