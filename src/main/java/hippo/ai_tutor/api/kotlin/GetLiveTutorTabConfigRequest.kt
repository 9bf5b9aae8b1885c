package hippo.ai_tutor.api.kotlin

import java.io.Serializable

/**
 * 获取AI辅导Tab栏配置接口的ktForApi
 */
class GetLiveTutorTabConfigRequest : Serializable
