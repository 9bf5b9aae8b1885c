/*
 * Holds a list of speaker names. isListed treats a null or blank speaker as listed and otherwise
 * checks membership, and clearAll empties the list and logs it.
 */
package com.valreria.audio.flow

import com.google.gson.Gson
import com.valreria.audio.audiov3.log.AudioLog

object TtsMobHelper {
    private val mobList: MutableList<String> by lazy {
        mutableListOf()
    }

    fun isListed(
        speaker: String?
    ): Boolean {
        if (speaker.isNullOrBlank()) {
            return true
        }
        return mobList.contains(speaker)
    }

    fun clearAll() {
        mobList.clear()
        AudioLog.i(
            "FlowTtsMobHelper",
            "FlowTtsMobHelper clearAll list=${Gson().toJson(mobList)}"
        )
    }
}
