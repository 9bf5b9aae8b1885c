/*
 * Player event carrying a single integer value for its receivers.
 */
package com.bytedance.edu.tutor.player.event

class ValueEvent(val value: Int) : PlayerEvent
