package com.jalmeria.study

/**
 * 引导结束时的回调引用
 */
@Suppress("FunctionName")
private fun GuidanceEndRef(receiver: StudyTabViewModel) = receiver::guidanceEndInvoke
