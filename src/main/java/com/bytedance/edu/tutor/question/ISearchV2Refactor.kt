/*
 * Service contract that reports whether the search V2 path is enabled.
 */
package com.bytedance.edu.tutor.question

import com.bytedance.news.common.service.manager.IService

interface ISearchV2Refactor : IService {
    fun checkEnableV2(): Boolean
}
