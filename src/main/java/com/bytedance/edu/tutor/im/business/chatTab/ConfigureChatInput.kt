/*
 * Sets the voice-input component's edit field hint to the chat message panel's current hint.
 */
package com.bytedance.edu.tutor.im.business.chatTab

import com.bytedance.edu.tutor.voice.input.ComponentConfiguration

internal class ConfigureChatInput(private val fragment: ChatCoreFragment) : (ComponentConfiguration) -> Unit {
    override fun invoke(ui: ComponentConfiguration) {
        ui.editInput {
            // If the binding or the message panel is null, a fixed fallback string is used
            // instead.
            hint(fragment.binding?.messagePanelContainer?.getHint() ?: "发消息或按住说话...")
        }
    }
}
