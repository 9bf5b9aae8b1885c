/*
 * Deferred error delivery: invoking it passes the message to the listener if one is set, and
 * passes the code too only when that listener is an EmptyLoadListener.
 */
package com.bytedance.android.anniex.resource

internal class ErrorDispatcher(
    private val listener: LoadListener?,
    private val loader: TemplateLoader,
    private val message: String,
    private val code: Int
) : () -> Unit {
    override fun invoke() {
        listener?.onLoadMessage(loader, message)
        (listener as? LoadListener.EmptyLoadListener)?.onLoadIndexed(
            loader,
            code,
            message
        )
    }
}
