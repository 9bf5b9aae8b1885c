package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

// 深度思考
data class DeepThinkInfo (override val resultId: Long?, val streamStatus: StreamingStatus = StreamingStatus.INIT) : BaseInfo(resultId)
