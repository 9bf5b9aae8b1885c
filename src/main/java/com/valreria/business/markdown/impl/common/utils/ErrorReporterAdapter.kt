/*
 * Forwards error reports to ApplicationProvider.errorLogger and drops them while no logger is
 * registered.
 */
package com.valreria.business.markdown.impl.common.utils

import com.valreria.business.markdown.api.ApplicationProvider
import com.valreria.business.markdown.api.host.ErrorLogger

internal class ErrorReporterAdapter : ErrorLogger {
    override fun logError(t: Throwable, msg: String) {
        ApplicationProvider.errorLogger?.logError(t, msg)
    }
}
