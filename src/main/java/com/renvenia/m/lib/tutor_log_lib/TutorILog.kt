/*
 * Acts as the single entry point of the logging library by implementing the init, print and writer
 * interfaces and forwarding each call to the two manager objects. init must run first, because
 * both managers start with printing and writing switched off. Every level call goes to
 * TutorPrintLogManager, which may print it and also passes a labelled copy to the file writer.
 */
package com.renvenia.m.lib.tutor_log_lib

import android.content.Context
import com.renvenia.m.lib.tutor_log_lib.core.base.ITutorInit
import com.renvenia.m.lib.tutor_log_lib.core.base.ITutorPrint
import com.renvenia.m.lib.tutor_log_lib.core.base.ITutorWriter
import com.renvenia.m.lib.tutor_log_lib.manager.TutorPrintLogManager
import com.renvenia.m.lib.tutor_log_lib.manager.TutorWriteLogManager

@Suppress("unused")
internal object TutorILog : ITutorPrint, ITutorWriter, ITutorInit {
  override fun init(context: Context, isPrintAble: Boolean, isWriteAble: Boolean, logDir: String) {
    TutorPrintLogManager.init(isPrintAble)
    TutorWriteLogManager.init(context, isWriteAble, logDir)
  }

  override fun i(message: String) {
    TutorPrintLogManager.i(message)
  }

  override fun i(tag: String, message: String) {
    TutorPrintLogManager.i(tag, message)
  }

  override fun d(message: String) {
    TutorPrintLogManager.d(message)
  }

  override fun d(tag: String, message: String) {
    TutorPrintLogManager.d(tag, message)
  }

  override fun w(message: String) {
    TutorPrintLogManager.w(message)
  }

  override fun w(tag: String, message: String) {
    TutorPrintLogManager.w(tag, message)
  }

  override fun e(message: String) {
    TutorPrintLogManager.e(message)
  }

  override fun e(message: String, throwable: Throwable) {
    TutorPrintLogManager.e(message, throwable)
  }

  override fun e(tag: String, message: String) {
    TutorPrintLogManager.e(tag, message)
  }

  override fun e(tag: String, message: String, throwable: Throwable) {
    TutorPrintLogManager.e(tag, message, throwable)
  }

  /**
   * Unlike the level calls, this reaches the file without a level prefix and is never printed; the
   * core writer adds only the timestamp.
   */
  override fun writeLog(log: String) {
    TutorWriteLogManager.writeLog(log)
  }

  override fun release() {

  }

}
