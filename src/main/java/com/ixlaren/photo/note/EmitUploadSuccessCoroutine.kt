/*
 * Invoked as an extension on a CoroutineScope, it emits SUCCESS on the view model's shared upload
 * state flow.
 */
package com.ixlaren.photo.note

import kotlinx.coroutines.CoroutineScope

/**
 * 上传成功协程
 */
internal class EmitUploadSuccessCoroutine(
    private val vm: WrongQuestionPickVM
) {
    suspend operator fun CoroutineScope.invoke() {
        vm.uploadStateFlow.emit(PickPageUploadState.SUCCESS)
    }
}
