/*
 * Base class for receivers of link stream frames; onFrame ignores each frame unless overridden.
 */
package com.valreria.im.internal.network.link.service

abstract class FrameHandler {
    open fun onFrame(frame: FlowLinkStreamFrame) {}
}
