/*
 * A singleton () -> Unit that does nothing, for callers that require a callback.
 */
package com.jalmeria.study

internal object NoOpAction : () -> Unit {
    fun doNothing() {}

    override fun invoke() = doNothing()

}
