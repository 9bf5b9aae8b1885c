/*
 * Receives each FlowLinkMessage that SamiLinkProcessor delivers to its observers.
 */
package com.valreria.im.internal.network.link.impl.sami

import com.valreria.im.internal.network.link.service.FlowLinkMessage

interface SamiMessageObserver {

    fun onMessage(message: FlowLinkMessage)
}
