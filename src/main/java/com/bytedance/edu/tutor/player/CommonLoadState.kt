/*
 * Four load states, paired with a raw integer state in LoadState.
 */
package com.bytedance.edu.tutor.player

enum class CommonLoadState {
    LOAD_STATE_UNKNOWN,
    LOAD_STATE_PLAYABLE,
    LOAD_STATE_STALLED,
    LOAD_STATE_ERROR;
    
}
