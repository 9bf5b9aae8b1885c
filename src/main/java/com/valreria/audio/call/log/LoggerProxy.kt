/*
 * Sends every log call to the logger taken from FlowSdk's dependencies. The short single-letter
 * helpers and the Logger2 overrides both go to that same delegate.
 */
package com.valreria.audio.call.log

import com.valreria.im.FlowSdk
import com.valreria.im.depend.Logger2

object LoggerProxy : Logger2 {
    /**
     * Resolved once, when the object is first used, so FlowSdk dependencies must be ready before
     * any logging call. A later change to that logger is not seen here.
     */
    private val delegate: Logger2 = FlowSdk.getDependencies().logger

    /**
     * Same as the three-argument form with a null throwable.
     */
    fun e(tag: String, msg: String?) {
        delegate.error(tag, msg, null)
    }

    fun e(tag: String, msg: String?, throwable: Throwable?) {
        delegate.error(tag, msg, throwable)
    }

    fun i(tag: String, msg: String?) {
        delegate.info(tag, msg)
    }

    fun w(tag: String, msg: String?) {
        delegate.warn(tag, msg)
    }

    fun d(tag: String, msg: String?) {
        delegate.debug(tag, msg)
    }

    /**
     * Alias for info-level logging.
     */
    fun log(tag: String, msg: String?) = i(tag, msg)

    override fun verbose(tag: String, message: String?) = delegate.verbose(tag, message)

    override fun error(tag: String, message: String?, throwable: Throwable?) = delegate.error(tag, message, throwable)

    override fun info(tag: String, message: String?) = delegate.info(tag, message)

    override fun warn(tag: String, message: String?) = delegate.warn(tag, message)

    override fun debug(tag: String, message: String?) = delegate.debug(tag, message)
}
