package com.bytedance.ies.bullet.prefetch

import com.bytedance.ies.bullet.core.BulletConfig

/**
 * Inline lambda, so the message is built only when BulletConfig.INSTANCE.enabled is true.
 */
internal inline fun logIfDebug(getMessage: () -> String) {
  if (BulletConfig.INSTANCE.enabled) {
    XPrefetchLogger.logVerbose(getMessage())
  }
}
