/*
 * Drag, reset, settle and switch animation phases, each with a fixed integer code.
 */
package com.edu.tutor.guix.button

enum class AnimateState(val value: Int) {
    ANIMATE_STATE_NONE(0),
    ANIMATE_STATE_PENDING_DRAG(1),
    ANIMATE_STATE_DRAGING(2),
    ANIMATE_STATE_PENDING_RESET(3),
    ANIMATE_STATE_PENDING_SETTLE(4),
    ANIMATE_STATE_SWITCH(5);
}
