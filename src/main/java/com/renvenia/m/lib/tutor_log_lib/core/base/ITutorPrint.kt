/*
 * Declares the printing contract: i, d, w and e each come with and without a tag, and e also takes
 * a throwable. As an IService it can be looked up by the managers.
 */
package com.renvenia.m.lib.tutor_log_lib.core.base

import com.bytedance.news.common.service.manager.IService

interface ITutorPrint : IService {
  fun i(message: String)

  fun i(tag: String, message: String)

  fun d(message: String)

  fun d(tag: String, message: String)

  fun w(message: String)

  fun w(tag: String, message: String)

  fun e(message: String)

  fun e(message: String, throwable: Throwable)

  fun e(tag: String, message: String)

  fun e(tag: String, message: String, throwable: Throwable)
}
