/*
 * Models practice progress as a sealed hierarchy, so a `when` over it can be exhaustive; states
 * fall into transient and terminal groups, and only the timed and flag states carry data.
 */
package com.bytedance.edu.tutor.study.oral.vm

sealed class PracticeState {

    object IdleState : PracticeState()

    class TimedState(
        val timestamp: Long,
        val index: Int,
        val count: Int
    ) : PracticeState()

    sealed class TransientState : PracticeState()

    object PendingState : TransientState()

    object WaitingState : TransientState()

    sealed class TerminalState : PracticeState()

    class FlagState(val enabled: Boolean) : TerminalState()

    object DoneState : TerminalState()
}
