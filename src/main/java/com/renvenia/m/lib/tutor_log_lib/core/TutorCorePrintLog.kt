/*
 * Serves as the fallback printer when no ITutorPrint service is registered. Error calls pass the
 * tag, the message and any throwable on to SystemApiHooks.
 */
package com.renvenia.m.lib.tutor_log_lib.core

import com.SystemApiHooks
import com.renvenia.m.lib.tutor_log_lib.core.base.ITutorPrint

internal class TutorCorePrintLog : ITutorPrint {
  /**
   * Tag used by the overloads that take no tag argument.
   */
  private val tutorLogTag = "Tutor_Log"
  override fun i(message: String) {

  }

  override fun i(tag: String, message: String) {

  }

  override fun d(message: String) {

  }

  override fun d(tag: String, message: String) {

  }

  override fun w(message: String) {

  }

  override fun w(tag: String, message: String) {

  }

  override fun e(message: String) {
    SystemApiHooks.logError(tutorLogTag, message)
  }

  override fun e(message: String, throwable: Throwable) {
    SystemApiHooks.logErrorWithThrowable(tutorLogTag, message, throwable)
  }

  override fun e(tag: String, message: String) {
    SystemApiHooks.logError(tag, message)
  }

  override fun e(tag: String, message: String, throwable: Throwable) {
    SystemApiHooks.logErrorWithThrowable(tag, message, throwable)
  }

}
