/*
 * Forwards the SDK's log calls to the app's Logger2 and prefixes every tag with FlowCall-, so a
 * tag of Audio is written as FlowCall-Audio. A null message is logged as an empty string.
 */
package com.bytedance.edu.tutor.call.deps

import com.bytedance.edu.tutor.log.Logger2
import com.valreria.im.depend.Logger2 as ImLogger

object LogDepend : ImLogger {
    private const val TAG_PREFIX = "FlowCall-"

    override fun debug(tag: String, msg: String?) {
        Logger2.debug("$TAG_PREFIX$tag", msg.orEmpty())
    }

    override fun info(tag: String, msg: String?) {
        Logger2.info("$TAG_PREFIX$tag", msg.orEmpty())
    }

    override fun warn(tag: String, msg: String?) {
        Logger2.warn("$TAG_PREFIX$tag", msg.orEmpty())
    }

    override fun verbose(tag: String, message: String?) {
        Logger2.verbose("$TAG_PREFIX$tag", message.orEmpty())
    }

    /**
     * Not an override: this two-argument error overload can be called directly on LogDepend and
     * carries no throwable.
     */
    fun error(tag: String, msg: String?) {
        Logger2.error("$TAG_PREFIX$tag", msg.orEmpty())
    }

    override fun error(tag: String, msg: String?, throwable: Throwable?) {
        Logger2.error("$TAG_PREFIX$tag", msg.orEmpty(), throwable)
    }
}
