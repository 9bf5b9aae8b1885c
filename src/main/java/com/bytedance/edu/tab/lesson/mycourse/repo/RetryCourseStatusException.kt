package com.bytedance.edu.tab.lesson.mycourse.repo

/**
 * 自定义异常类，包含错误码和错误信息
 */
class RetryCourseStatusException(val statusCode: Int, statusMsg: String? = null) :
    RuntimeException("retry course failed, statusCode=$statusCode, statusMsg=$statusMsg")
