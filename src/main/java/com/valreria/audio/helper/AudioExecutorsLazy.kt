/*
 * Function object handed to lazy in AudioExecutors. Each invoke builds a new pool via
 * AudioExecutors.createThreadPool.
 */
package com.valreria.audio.helper

import java.util.concurrent.ExecutorService

internal class AudioExecutorsLazy : () -> ExecutorService {
    override fun invoke(): ExecutorService {
        return createExecutor()
    }
    fun createExecutor(): ExecutorService {
        return AudioExecutors.createThreadPool()
    }
    companion object {
        val instance = AudioExecutorsLazy()
    }
}
