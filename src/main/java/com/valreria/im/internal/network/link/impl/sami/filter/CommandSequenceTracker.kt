/*
 * Records commands in arrival order and reports whether they equal a template exactly, matching
 * both length and each element in position.
 */
package com.valreria.im.internal.network.link.impl.sami.filter

import com.valreria.im.internal.audio.proto.vui.VuiCmd

class CommandSequenceTracker {
    private val commands = mutableListOf<VuiCmd.VUICMD>()

    fun addCommand(cmd: VuiCmd.VUICMD) {
        commands.add(cmd)
    }

    fun matchesTemplate(template: List<VuiCmd.VUICMD>): Boolean {
        if (commands.size != template.size) return false
        return commands.indices.all { commands[it] == template[it] }
    }
}
