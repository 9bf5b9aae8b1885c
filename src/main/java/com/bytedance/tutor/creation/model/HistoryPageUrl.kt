package com.bytedance.tutor.creation.model

/** The page listing the pictures the user created, on the test environment and online (the same route here). */
object HistoryPageUrl {
    private const val CREATION_TOOLS = "sslocal://creation/tools"

    fun boeUrl(): String = CREATION_TOOLS

    fun onlineUrl(): String = CREATION_TOOLS
}
