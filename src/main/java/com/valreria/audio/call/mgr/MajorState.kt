/*
 * Models the call's states as a sealed hierarchy, each tagged with a code and a label, and lets
 * the current state judge a proposed next one through checkTransition, whose CheckResult says
 * whether to store it and whether to notify. Equality goes by code and label, except that
 * ListeningState compares its fields and PausedState compares the state it wraps.
 */
package com.valreria.audio.call.mgr

sealed class MajorState(val code: Int, val label: String) {
    enum class From {
        ASR,
        TTS_ENDED,
        PLAY_COMPLETE
    }

    /**
     * interrupt is true for USER and AUTO; ThinkingState's check reads only this flag, not the
     * type.
     */
    enum class InterruptType(val interrupt: Boolean) {
        NOTHING(false),
        USER(true),
        AUTO(true)
    }

    object InvalidState : MajorState(-1, "invalid") {
        override fun toString(): String = "Invalid"
    }

    object ConnectingState : MajorState(1, "connection") {
        override fun toString(): String = "Connecting"
    }

    object WaitingState : MajorState(2, "waiting") {
        override fun toString(): String = "Waiting"
    }

    data class ListeningState(val from: From, val interruptType: InterruptType) :
        MajorState(3, "listening") {
        override fun toString(): String {
            return "Listening(from=$from, interruptType=$interruptType)"
        }
    }

    object ThinkingState : MajorState(4, "thinking") {
        override fun toString(): String = "Thinking"
        /**
         * While thinking, a PLAY_COMPLETE Listening without an interrupt is refused, e.g.
         * Listening(PLAY_COMPLETE, NOTHING) leaves Thinking in place and unnotified.
         */
        override fun checkTransition(next: MajorState): CheckResult {
            return if (next is ListeningState &&
                next.from == From.PLAY_COMPLETE &&
                !next.interruptType.interrupt
            ) {
                CheckResult.INTERCEPT
            } else super.checkTransition(next)
        }
    }

    object SpeakingState : MajorState(5, "speaking") {
        override fun toString(): String = "Speaking"
    }

    /**
     * Not a data class: the base equality ignores errorCode, so all network errors compare equal,
     * and toString gives the class name.
     */
    class NetworkErrorState(
        val errorCode: Int = 0
    ) : MajorState(6, "network_error")

    class PausedState(state: MajorState) : MajorState(7, "paused") {
        val prev: MajorState

        /**
         * Wrapping a PausedState keeps its inner state, so Paused(Paused(Speaking)) has prev
         * Speaking.
         */
        init {
            prev = if (state is PausedState) {
                state.prev
            } else state
        }

        /**
         * Paused to Paused is stored without notifying; anything else falls to the base rules.
         */
        override fun checkTransition(next: MajorState): CheckResult {
            return if (next is PausedState) {
                CheckResult.UNDISPATCH
            } else super.checkTransition(next)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as PausedState

            if (prev != other.prev) return false

            return true
        }

        override fun hashCode(): Int {
            return prev.hashCode()
        }

        override fun toString(): String {
            return "Paused(prev=$prev)"
        }
    }

    // move: 是否更新状态；dispatch: 是否通知观察者
    enum class CheckResult(val move: Boolean, val dispatch: Boolean) {
        NORMAL(true, true),
        INTERCEPT(false, false),
        UNDISPATCH(true, false)
    }

    open fun checkTransition(next: MajorState): CheckResult {
        return when {
            this == next -> CheckResult.INTERCEPT // 目标被拦截，不执行后续的dispatch
            this !is NetworkErrorState && next is InvalidState -> CheckResult.INTERCEPT // 只有NetworkError才能转到Invalid
            else -> CheckResult.NORMAL
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MajorState) return false

        if (code != other.code) return false
        if (label != other.label) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code
        result = 31 * result + label.hashCode()
        return result
    }

    /**
     * Reached only by NetworkErrorState, the one subclass without its own toString.
     */
    override fun toString(): String = javaClass.simpleName

}
