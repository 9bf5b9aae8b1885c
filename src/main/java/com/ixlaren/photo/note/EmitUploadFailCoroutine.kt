/*
 * Invoked as an extension on a CoroutineScope, it emits FAIL on the view model's shared upload
 * state flow.
 */
package com.ixlaren.photo.note

import kotlinx.coroutines.CoroutineScope

/**
 * 上传失败协程
 */
internal class EmitUploadFailCoroutine(
    private val vm: WrongQuestionPickVM
) {
    suspend operator fun CoroutineScope.invoke() {
        vm.uploadStateFlow.emit(PickPageUploadState.FAIL)
    }
}
