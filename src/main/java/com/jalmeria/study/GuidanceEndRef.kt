package com.jalmeria.study

/**
 * 引导结束时的回调引用
 */
@Suppress("FunctionName")
internal fun GuidanceEndRef(receiver: StudyTabViewModel) = receiver::guidanceEndInvoke
