package com.valreria.business.markdown.impl.common.log

import com.valreria.business.markdown.api.host.errorLogger

/**
 * Reports a markdown error to the host's error logger, if one is set.
 */
object MarkdownErrorReporter {
    fun report(throwable: Throwable, message: String) {
        errorLogger?.logError(throwable, message)
    }
}
