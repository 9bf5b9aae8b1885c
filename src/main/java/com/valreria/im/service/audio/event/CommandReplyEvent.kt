/*
 * Session event wrapping the list of command replies from one downlink. It is compared and hashed
 * by that list, so equality depends on list order and on each item's equals.
 */
package com.valreria.im.service.audio.event

import com.valreria.im.service.audio.LLMSessionListener.LLMSessionEvent

class CommandReplyEvent(
    val commandReply: List<CommandReplyItem>,
) : LLMSessionEvent {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommandReplyEvent) return false

        if (this.commandReply != other.commandReply) return false

        return true
    }

    override fun hashCode(): Int {
        return commandReply.hashCode()
    }

    override fun toString(): String {
        return "FlowLLMCommandReplyEvent(commandReply=$commandReply)"
    }
}
