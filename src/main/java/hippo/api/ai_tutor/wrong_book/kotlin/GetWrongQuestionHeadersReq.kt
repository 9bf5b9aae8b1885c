package hippo.api.ai_tutor.wrong_book.kotlin

import java.io.Serializable

// 获取错题列表页头请求
class GetWrongQuestionHeadersReq: Serializable
