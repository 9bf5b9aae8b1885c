/*
 * Singleton TaggedLogger that supplies one fixed tag for link-service logging.
 */
package com.valreria.im.internal.network.link.service

import com.valreria.im.internal.util.TaggedLogger

object FlowLinkLogger : TaggedLogger() {

    private val TAG = "FlowLinkLogger"

    override fun getTag(): String = TAG

}
