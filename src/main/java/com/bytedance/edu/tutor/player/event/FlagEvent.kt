/*
 * Player event carrying a single boolean value in its flag.
 */
package com.bytedance.edu.tutor.player.event

class FlagEvent(val flag: Boolean) : PlayerEvent
