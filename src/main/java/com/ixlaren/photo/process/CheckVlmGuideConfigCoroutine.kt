package com.ixlaren.photo.process

import kotlinx.coroutines.CoroutineScope

/** Fetches the VLM camera guide config ahead of use, so the guide opens without waiting. */
class CheckVlmGuideConfigCoroutine : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        updateVlmConfig()
    }
}
