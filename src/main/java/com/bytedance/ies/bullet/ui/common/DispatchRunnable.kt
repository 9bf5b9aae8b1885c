/*
 * When run, sends the card an EventPayload built from that same card.
 */
package com.bytedance.ies.bullet.ui.common

class DispatchRunnable(private val view: BulletCardView) : Runnable {
    override fun run() {
        view.onEvent(EventPayload(view))
    }
}
