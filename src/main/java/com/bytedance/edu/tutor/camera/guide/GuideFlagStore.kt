/*
 * Process-wide boolean flag kept in LiveData for observers; a null value counts as not set.
 */
package com.bytedance.edu.tutor.camera.guide

import androidx.lifecycle.MutableLiveData

object GuideFlagStore {

    // 用一个 LiveData<Boolean> 来保存
    private val flag = MutableLiveData<Boolean?>(false)

    fun getFlag() = flag

    fun isFlagSet(): Boolean = flag.value ?: false

    fun clearFlag() {
        flag.value = false
    }
}
