/*
 * Decides for each log call whether to print it, and always forwards a labelled copy to
 * TutorWriteLogManager, which applies its own write flag. Printing goes to a registered
 * ITutorPrint service when getService finds one, and otherwise to a single lazily created
 * TutorCorePrintLog that is kept for reuse. The print flag starts false, so nothing prints until
 * init enables it, and it has no effect on file mirroring.
 */
package com.renvenia.m.lib.tutor_log_lib.manager

import com.bytedance.news.common.service.manager.lookup.getService
import com.renvenia.m.lib.tutor_log_lib.core.TutorCorePrintLog
import com.renvenia.m.lib.tutor_log_lib.core.base.ITutorPrint

internal object TutorPrintLogManager : ITutorPrint {
  private var isPrintAble: Boolean = false
  private var tutorCorePrintLog: TutorCorePrintLog? = null

  fun init(isPrintAble: Boolean) {
    this.isPrintAble = isPrintAble
  }

  override fun i(message: String) {
    if (isPrintAble) {
      getPrinter().i(message)
    }
    // The copy is forwarded whether or not printing is on; for the message "ok" the line handed on
    // is "info: ok".
    TutorWriteLogManager.writeLog("info: " + message)
  }

  private fun getPrinter(): ITutorPrint {
    // The lookup runs on every call and is not cached, so the choice between service and core
    // printer is made again each time.
    return if (getService(ITutorPrint::class) != null) {
      getService(ITutorPrint::class)!!
    } else {
      getCorePrinter()
    }
  }

  private fun getCorePrinter(): ITutorPrint {
    if (tutorCorePrintLog == null) {
      tutorCorePrintLog = TutorCorePrintLog()
    }
    return tutorCorePrintLog!!
  }

  override fun i(tag: String, message: String) {
    if (isPrintAble) {
      getPrinter().i(tag, message)
    }
    // With tag "Net" and message "ok", the line becomes "tag:Net info: ok".
    TutorWriteLogManager.writeLog("tag:" + tag + " info: " + message)
  }

  override fun d(message: String) {
    if (isPrintAble) {
      getPrinter().d(message)
    }
    TutorWriteLogManager.writeLog("debug: " + message)
  }

  override fun d(tag: String, message: String) {
    if (isPrintAble) {
      getPrinter().d(tag, message)
    }
    TutorWriteLogManager.writeLog("tag:" + tag + " debug: " + message)
  }

  override fun w(message: String) {
    if (isPrintAble) {
      getPrinter().w(message)
    }
    TutorWriteLogManager.writeLog("warn: " + message)
  }

  override fun w(tag: String, message: String) {
    if (isPrintAble) {
      getPrinter().w(tag, message)
    }
    TutorWriteLogManager.writeLog("tag:" + tag + " warn: " + message)
  }

  override fun e(message: String) {
    if (isPrintAble) {
      getPrinter().e(message)
    }
    TutorWriteLogManager.writeLog("error: " + message)
  }

  override fun e(message: String, throwable: Throwable) {
    if (isPrintAble) {
      getPrinter().e(message, throwable)
    }
    // String concatenation uses the throwable's toString, so the file gets its class and message
    // but not its stack trace.
    TutorWriteLogManager.writeLog("error: " + message + " throwable=" + throwable)
  }

  override fun e(tag: String, message: String) {
    if (isPrintAble) {
      getPrinter().e(tag, message)
    }
    TutorWriteLogManager.writeLog("tag:" + tag + " error: " + message + " ")
  }


  override fun e(tag: String, message: String, throwable: Throwable) {
    if (isPrintAble) {
      getPrinter().e(tag, message, throwable)
    }
    TutorWriteLogManager.writeLog("tag:" + tag + " error: " + message + " throwable=" + throwable)
  }


}
