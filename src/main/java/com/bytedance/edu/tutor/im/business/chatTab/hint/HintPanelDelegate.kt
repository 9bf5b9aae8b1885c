/*
 * Keeps a stack of hint states with the newest first, and after each change shows the top state's
 * text on the HintView.
 */
package com.bytedance.edu.tutor.im.business.chatTab.hint

import com.bytedance.edu.tutor.utils.TutorLogger
import java.util.LinkedList

class HintPanelDelegate(private val hintPanel: HintView) {
  /**
   * The stack starts with IdleState, and getCurrentHint adds it back whenever the stack empties,
   * as after endHint(IdleState).
   */
  private val hintStates = LinkedList<HintState>().apply {
    add(HintState.IdleState)
  }

  fun startHint(state: HintState, needRec: Boolean = false) {
    TutorLogger.debug("ChatTabPanelHintDelegate", "[startHint] current hint = ${hintStates.peek()?.text}, state = $state, target hint = ${state.text}, needRec = $needRec")
    // Only the top is compared, so a state already deeper in the stack is pushed again, and
    // endHint then removes only its topmost copy.
    if (hintStates.peek() != state) {
      hintStates.push(state)
    }
    val hint = getCurrentHint()
    if (needRec) {
      hintPanel.setRecHint(hint)
    } else {
      hintPanel.setHint(hint)
    }
  }

  fun endHint(state: HintState) {
    hintStates.remove(state)
    hintPanel.setHint(getCurrentHint())
    TutorLogger.debug("ChatTabPanelHintDelegate", "[endHint] state = $state, state hint = ${state.text} current hint = ${hintStates.peek()?.text}")
  }

  fun endAllHints() {
    val it = hintStates.iterator()
    while (it.hasNext()) {
      val state = it.next()
      // Non-dismissible states such as IdleState and MessageState stay, so the panel falls back to
      // the newest of them.
      if (state.isDismissible()) {
        it.remove()
      }
    }
    hintPanel.setHint(getCurrentHint())
    TutorLogger.debug("ChatTabPanelHintDelegate", "[endAllHintsViewHint] current hint = ${hintStates.peek()?.text}")
  }

  fun getCurrentHint(): String {
    if (hintStates.isEmpty()) {
      hintStates.add(HintState.IdleState)
    }
    val currentState = hintStates.peek()
    return currentState?.text ?: "发消息或按住说话..."
  }

  companion object
}
