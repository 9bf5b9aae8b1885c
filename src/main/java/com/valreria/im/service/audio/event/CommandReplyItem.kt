/*
 * One command reply, made of a type and its parameter map, with equality over both fields.
 */
package com.valreria.im.service.audio.event

class CommandReplyItem(
    val commandType: Long?,
    val commandParams: Map<String, String>?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommandReplyItem) return false

        if (this.commandType != other.commandType) return false
        if (this.commandParams != other.commandParams) return false

        return true
    }

    override fun hashCode(): Int {
        // A null commandType hashes to 0; the params hash is folded in with factor 31, so equal
        // items get equal hashes.
        var result = commandType.hashCode()
        result = 31 * result + (commandParams?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FlowLLMCommandReply(commandType=$commandType, commandParams=$commandParams)"
    }
}
