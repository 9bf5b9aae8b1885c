package hippo.ai_tutor.api.kotlin

import java.io.Serializable

/**
AI老师配置接口请求
**/
class GetBrisaBexConfRequest() : Serializable
