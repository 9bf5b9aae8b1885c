/*
 * Singleton FlowTtsClient that only sets its log tag to FlowTtsClient.
 */
package com.valreria.audio.flow

object FlowTtsClient2 : FlowTtsClient() {

    init {
        logTag = "FlowTtsClient"
    }

}
