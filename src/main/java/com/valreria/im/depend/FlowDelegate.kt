package com.valreria.im.depend

interface FlowDelegate {
    fun getHttpClient(): HttpApi

    fun handleResponse(result: FlowNetResult): Boolean

    fun interface ProgressListener {
        /**
         * Both counts are Int, so they cannot exceed Int.MAX_VALUE bytes.
         */
        fun onProgress(writeBytes: Int, totalBytes: Int)
    }

    /** Hears each payload that arrives on the frontier channel. */
    fun interface MessageListener {
        fun onMessage(payload: ByteArray)
    }

    /** Hears the frontier channel's state change: 0 closed, 1 connected, 2 connecting. */
    fun interface ConnectionListener {
        fun onConnectionChanged(oldState: Int, newState: Int)
    }

    fun interface ChunkListener {
        fun onChunk(chunk: ByteArray)
    }
}
