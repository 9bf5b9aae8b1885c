package com.welsato.app.arch.brick.log

object BrickLog {

    // The default sink discards every message.
    private var sink: Logger2? = object : Logger2 {
        override fun log(tag: String, msg: String) {
        }
    }

    @JvmStatic
    fun log(msg: String) {
        // Every message carries the tag "arch-mvibrick"; a null sink drops it.
        sink?.log("arch-mvibrick", msg)
    }
}
