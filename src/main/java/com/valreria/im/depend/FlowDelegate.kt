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

    fun interface ChunkListener {
        fun onChunk(chunk: ByteArray)
    }
}
