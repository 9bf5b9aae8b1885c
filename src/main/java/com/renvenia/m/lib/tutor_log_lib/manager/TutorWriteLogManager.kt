/*
 * Gates file writing behind a flag that init sets, and routes each line to a registered
 * ITutorWriter service if getService finds one. Otherwise the line goes to the TutorCoreWriterLog
 * built during init. The core writer is created and prepared only when init is called with writing
 * enabled, because the writer needs the Context to resolve its directory.
 */
package com.renvenia.m.lib.tutor_log_lib.manager

import android.content.Context
import com.bytedance.news.common.service.manager.lookup.getService
import com.renvenia.m.lib.tutor_log_lib.core.TutorCoreWriterLog
import com.renvenia.m.lib.tutor_log_lib.core.base.ITutorWriter

internal object TutorWriteLogManager : ITutorWriter {

  private var isWriteAble: Boolean = false
  private var tutorCoreWriterLog: TutorCoreWriterLog? = null

  fun init(context: Context, isWriteAble: Boolean, logDir: String) {
    this.isWriteAble = isWriteAble
    if (isWriteAble) {
      val log = TutorCoreWriterLog()
      log.init(context, logDir)
      tutorCoreWriterLog = log
    }
  }

  private fun getWriter(): ITutorWriter {
    return if (getService(ITutorWriter::class) != null) {
      getService(ITutorWriter::class)!!
    } else {
      getCoreWriter()
    }
  }

  /**
   * A writer created here skips init, so its directory path is empty and it discards every line.
   */
  private fun getCoreWriter(): ITutorWriter {
    if (tutorCoreWriterLog == null) {
      tutorCoreWriterLog = TutorCoreWriterLog()
    }
    return tutorCoreWriterLog!!
  }

  override fun writeLog(log: String) {
    if (isWriteAble) {
      getWriter().writeLog(log)
    }
  }

  override fun release() {
    getWriter().release()
  }

}
