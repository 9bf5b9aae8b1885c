package com.valreria.im.internal.audio.context

import com.valreria.im.internal.util.AtomicStateHolder

class SessionStateHolder : AtomicStateHolder<SessionState>(SessionState.INIT) {
    /**
     * Picks the state to keep when target is requested. From INIT, any target is taken. IDLE never
     * changes. Any other state ignores INIT and keeps itself otherwise, so CONNECTED with INIT
     * stays CONNECTED, and CONNECTED with IDLE becomes IDLE.
     */
    override fun reduce(
        current: SessionState,
        target: SessionState
    ): SessionState {
        return when (current) {
            SessionState.INIT -> if (current == target) current else target
            SessionState.IDLE -> current
            else -> if (target == SessionState.INIT || target == current) current else target
        }
    }
}
