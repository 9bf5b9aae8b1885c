package com.ixlaren.photo.note

import kotlinx.coroutines.CoroutineScope

/**
 * Emits the position of the page whose origin image was loaded.
 *
 * @property vm wrong question vm.
 * @property position photo page position.
 */
class EmitDownloadProgressCoroutine(private val vm: WrongQuestionPickVM, private val position: Int) {
    suspend fun runCoroutine(scope: CoroutineScope) {
        // Reports which page's origin image finished loading, so collectors can update that page
        // alone.
        vm.originImageLoadedFlow.emit(position)
    }
}
