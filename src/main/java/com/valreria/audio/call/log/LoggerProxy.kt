package com.valreria.audio.call.log

import com.valreria.im.FlowSdk
import com.valreria.im.depend.Logger2

object LoggerProxy : Logger2 {
    /**
     * The delegate is looked up once, on first use of this object, and kept for all later calls.
     */
    private val delegate: Logger2 = FlowSdk.imService.getLogger()

    override fun e(tag: String, msg: String?) {
        delegate.e(tag, msg)
    }

    override fun e(tag: String, msg: String?, throwable: Throwable?) {
        delegate.e(tag, msg, throwable)
    }

    override fun i(tag: String, msg: String?) {
        delegate.i(tag, msg)
    }

    override fun w(tag: String, msg: String?) {
        delegate.w(tag, msg)
    }

    override fun d(tag: String, msg: String?) {
        delegate.d(tag, msg)
    }
}
