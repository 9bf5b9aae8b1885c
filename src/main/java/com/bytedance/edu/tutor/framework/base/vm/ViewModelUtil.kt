package com.bytedance.edu.tutor.framework.base.vm

import kotlin.coroutines.cancellation.CancellationException

object ViewModelUtil {
    /** Runs [block] up to [times] times until it returns; the last failure is thrown. */
    suspend fun <T> tryDo(times: Int, block: suspend () -> T): T {
        var failure: Exception? = null
        repeat(times) {
            try {
                return block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                failure = e
            }
        }
        throw failure ?: IllegalStateException("tryDo: no attempt made")
    }
}
