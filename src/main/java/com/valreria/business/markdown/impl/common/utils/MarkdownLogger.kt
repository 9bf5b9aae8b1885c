/*
 * Adapts each Logger2 call to ApplicationProvider.logger, passing the tag, message and throwable
 * through unchanged. The logger is looked up on every call, so one registered later is picked up.
 * Calls do nothing while it is null.
 */
package com.valreria.business.markdown.impl.common.utils

import com.valreria.business.markdown.api.ApplicationProvider
import com.valreria.business.markdown.api.host.Logger2
import org.json.JSONException

internal class MarkdownLogger : Logger2 {
    override fun v(tag: String, msg: String?) {
        ApplicationProvider.logger?.v(tag, msg)
    }

    override fun d(tag: String, msg: String?) {
        ApplicationProvider.logger?.d(tag, msg)
    }

    override fun i(tag: String, msg: String?) {
        ApplicationProvider.logger?.i(tag, msg)
    }

    override fun w(tag: String, msg: String?) {
        ApplicationProvider.logger?.w(tag, msg)
    }

    override fun w(tag: String, msg: String?, err: Throwable?) {
        ApplicationProvider.logger?.w(tag, msg, err)
    }

    override fun w(tag: String, err: Throwable?) {
        ApplicationProvider.logger?.w(tag, err)
    }

    override fun e(tag: String, msg: String?) {
        ApplicationProvider.logger?.e(tag, msg)
    }

    @Throws(JSONException::class)
    override fun e(tag: String, msg: String?, err: Throwable?) {
        ApplicationProvider.logger?.e(tag, msg, err)
    }
}
