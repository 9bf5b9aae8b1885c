/*
 * Collects boolean predicates and reports whether all currently return true; an empty gate reports
 * true.
 */
package com.valreria.im.internal.network.link.impl.sami

class BlockGate {

    private val blocks = mutableListOf<() -> Boolean>()


    fun addBlock(block: () -> Boolean) {
        blocks.add(block)
    }


    fun clear() {
        blocks.clear()
    }


    fun allTrue(): Boolean {
        return blocks.all { it() }
    }
}
