/*
 * Holds one action bar entry's image URL, text and action as an immutable value. Equality, hashing
 * and the string form all use these three fields. Each body is bracketed by MethodCollector.i and
 * MethodCollector.o with the same number, and every return path calls o before it leaves.
 */
package com.bytedance.edu.tutor.im.business.call.actionbar

import com.bytedance.frameworks.apm.trace.MethodCollector

class CallActionBar(url: String, txt: String, action: String) {
    val url: String
    val txt: String
    val action: String

    init {
        MethodCollector.i(7475)
        this.url = url
        this.txt = txt
        this.action = action
        MethodCollector.o(7475)
    }

    override fun hashCode(): Int {
        MethodCollector.i(7618)
        // Combines the fields in the order url, txt, action with multiplier 31, so equal entries
        // hash alike; for example, field hashes 1, 2 and 3 give (1*31+2)*31+3 = 1026.
        val hash = ((url.hashCode() * 31) + txt.hashCode()) * 31 + action.hashCode()
        MethodCollector.o(7618)
        return hash
    }

    override fun toString(): String {
        MethodCollector.i(7545)
        val str = "CallActionBar(url=" + url + ", txt=" + txt + ", action=" + action + ")"
        MethodCollector.o(7545)
        return str
    }

    override fun equals(other: Any?): Boolean {
        MethodCollector.i(7693)
        if (this === other) {
            MethodCollector.o(7693)
            return true
        }
        // A null argument also fails this check, so comparing with null returns false.
        if (other !is CallActionBar) {
            MethodCollector.o(7693)
            return false
        }
        if (url != other.url) {
            MethodCollector.o(7693)
            return false
        }
        if (txt != other.txt) {
            MethodCollector.o(7693)
            return false
        }
        val sameAction = action == other.action
        MethodCollector.o(7693)
        return sameAction
    }
}
