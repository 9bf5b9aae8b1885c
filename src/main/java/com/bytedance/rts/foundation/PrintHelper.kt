package com.bytedance.rts.foundation

class PrintHelper {

    companion object Printer {
        // Prints all messages on one line, separated by spaces.
        fun printAll(vararg messages: Any) {
            // With no messages, an empty line is printed.
            val s = messages.joinToString(separator = " ")
            println(s)
        }
    }
}
