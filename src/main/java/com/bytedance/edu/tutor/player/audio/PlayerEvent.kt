/*
 * Sealed root for the event types, so a when over PlayerEvent can be exhaustive.
 */
package com.bytedance.edu.tutor.player.audio

sealed class PlayerEvent
