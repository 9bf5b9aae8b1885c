// Stand-in for the OneTeX formula renderer (com.edu.onetex.latex): the engine's switches and the loggers and parse
// error listeners it tells of each formula it cannot lay out.
package com.edu.onetex.latex

import java.util.concurrent.CopyOnWriteArrayList

object LaTeXEngine {
    interface Logger {
        fun log(tag: String, content: String)
    }

    interface ParseErrorListener {
        fun onParseError(parseContent: String, errorMsg: String, errorCode: Int)
    }

    private val loggers = CopyOnWriteArrayList<Logger>()
    private val parseErrorListeners = CopyOnWriteArrayList<ParseErrorListener>()

    @Volatile
    private var initialized = false

    @Volatile
    var debugMode = false
        private set

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    internal fun markInitialized() {
        initialized = true
    }

    @JvmStatic
    fun setDebugMode(debug: Boolean) {
        debugMode = debug
    }

    /** Whether formulas are parsed off the main thread; the markdown views switch it per page. */
    @Volatile
    var asyncParse = false
        private set

    @JvmStatic
    fun setAsyncParse(async: Boolean) {
        asyncParse = async
    }

    /** The configuration the app sets from its markdown settings; null until then. */
    @Volatile
    private var configuration: OneTexConfiguration? = null

    @JvmStatic
    fun setConfig(config: OneTexConfiguration) {
        configuration = config
    }

    @JvmStatic
    fun addLogger(logger: Logger) {
        loggers.add(logger)
    }

    @JvmStatic
    fun addOnParseErrorListener(listener: ParseErrorListener) {
        parseErrorListeners.add(listener)
    }

    internal fun log(tag: String, content: String) {
        loggers.forEach { it.log(tag, content) }
    }

    internal fun parseError(parseContent: String, errorMsg: String, errorCode: Int) {
        parseErrorListeners.forEach { it.onParseError(parseContent, errorMsg, errorCode) }
    }
}
