package com.bytedance.edu.tutor.async

import com.bytedance.edu.tutor.util.runSafely
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/** Runs block on the IO threads and waits for it; its exception goes to exceptionHandler, whose result is returned. */
fun <T> runOnIO(block: () -> T, exceptionHandler: (Throwable) -> T): T =
    runOn(Dispatchers.IO, block, exceptionHandler)

/** Runs block on the computation threads and waits for it; its exception goes to exceptionHandler. */
fun <T> runOnComputation(block: () -> T, exceptionHandler: (Throwable) -> T): T =
    runOn(Dispatchers.Default, block, exceptionHandler)

private fun <T> runOn(dispatcher: CoroutineDispatcher, block: () -> T, exceptionHandler: (Throwable) -> T): T =
    runBlocking(dispatcher) { runSafely(block, exceptionHandler) }
