/*
 * Input component contract: a chat component with InputViewAbility that also takes an
 * ActionListener tracker.
 */
package com.bytedance.edu.tutor.im.common.component

import com.bytedance.edu.tutor.im.actions.ActionListener
import com.bytedance.edu.tutor.voice.input.InputViewAbility

interface InputComponent : ChatComponent, InputViewAbility {
    fun setTracker(tracker: ActionListener)
}
