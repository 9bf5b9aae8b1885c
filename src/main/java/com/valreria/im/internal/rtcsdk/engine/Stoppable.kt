/*
 * Declares a stop operation whose force flag defaults to false when omitted.
 */
package com.valreria.im.internal.rtcsdk.engine

interface Stoppable {
    fun stop(force: Boolean = false)
}
