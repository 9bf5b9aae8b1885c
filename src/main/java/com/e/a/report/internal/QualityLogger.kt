/*
 * Writes quality logs under the fixed tag "f_quality" through the logger held in ReporterConfig,
 * and falls back to a logger that discards everything when none is set.
 */
package com.e.a.report.internal

import com.e.a.report.sink.TagLogger

object QualityLogger {

    private val fallbackLogger: TagLogger by lazy {
        object : TagLogger {
            override fun debug(tag: String, msg: String) {}
            override fun info(tag: String, msg: String) {}
            override fun error(tag: String, msg: String) {}
        }
    }

    fun logDebug(msg: String) {
        resolveLogger().debug("f_quality", msg)
    }

    fun logInfo(msg: String) {
        resolveLogger().info("f_quality", msg)
    }

    fun logError(msg: String) {
        resolveLogger().error("f_quality", msg)
    }

    private fun resolveLogger(): TagLogger {
        // The logger is looked up on each call, so a logger set later takes effect immediately.
        return ReporterConfig.logger ?: fallbackLogger
    }
}
