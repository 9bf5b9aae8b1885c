/*
 * When run, initialises the shared ProcessManager holder instance with the toast helper's
 * instance.
 */
package com.ixlaren.photo.take

import com.ixlaren.photo.process.ProcessManager
import com.ixlaren.photo.util.ToastHelper
import kotlinx.coroutines.CoroutineScope

/**
 * onCreate 中启动的协程
 */
internal class OnCreateCoroutine : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        ProcessManager.Holder.instance.init(ToastHelper.get())
    }
}
