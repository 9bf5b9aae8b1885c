/*
 * Sends messages to BulletLogger under the XPrefetch tag at verbose, debug, info or error level,
 * and drops null messages.
 */
package com.bytedance.ies.bullet.prefetch

import com.bytedance.ies.bullet.base.utils.logger.BulletLogger

internal object XPrefetchLogger {
  /**
   * logIfDebug calls this only when BulletConfig is enabled.
   */
  fun logVerbose(message: String?) {
    if (message != null) {
      BulletLogger.printVerbose("XPrefetch", message)
    }
  }

  fun logDebug(message: String?) {
    if (message != null) {
      BulletLogger.printDebug("XPrefetch", message)
    }
  }

  fun logInfo(message: String?) {
    if (message != null) {
      BulletLogger.printInfo("XPrefetch", message)
    }
  }

  fun logError(message: String?) {
    if (message != null) {
      BulletLogger.printError("XPrefetch", message)
    }
  }
}
