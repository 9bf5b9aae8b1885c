/*
 * Declares the file-writing contract, an IService the write manager looks up first.
 */
package com.renvenia.m.lib.tutor_log_lib.core.base

import com.bytedance.news.common.service.manager.IService

interface ITutorWriter : IService {
  fun writeLog(log: String)

  fun release()
}
