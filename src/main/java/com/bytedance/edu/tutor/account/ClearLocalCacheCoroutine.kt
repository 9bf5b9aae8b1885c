/*
 * Clears the local ParentStatusStore cache from a suspend call; launch does nothing else.
 */
package com.bytedance.edu.tutor.account

import com.bytedance.edu.tutor.utils.ParentStatusStore
import kotlinx.coroutines.CoroutineScope

class ClearLocalCacheCoroutine {

    /**
     * 清除本地缓存
     */
    suspend fun launch(scope: CoroutineScope) {
        ParentStatusStore.clear()
    }
}
