/*
 * Holds a container bid and an enabled switch, which defaults to on.
 */
package com.bytedance.salamander.anniex

class ContainerConfig(containerBid: String = "bullet_custom_bid", enabled: Boolean = true) {
    var bid: String = containerBid
    var enabled: Boolean = enabled
}
