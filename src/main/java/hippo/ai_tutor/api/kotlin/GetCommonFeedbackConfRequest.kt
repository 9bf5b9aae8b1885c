package hippo.ai_tutor.api.kotlin

import java.io.Serializable

/**
AI老师配置接口，通用会话的点赞点踩的选项
**/
class GetCommonFeedbackConfRequest() : Serializable
