package com.bytedance.edu.tutor.study.oral.vm

import android.util.SparseArray

//图片的TOS key
class ImageTosKeys internal constructor(private val model: OralPracticeViewModel) : suspend () -> SparseArray<String?> {
    /**
     * Keyed by int; any entry may hold a null key.
     */
    public suspend fun load(): SparseArray<String?> = model.helper.getImageKeys()

    override suspend fun invoke(): SparseArray<String?> {
        return load()
    }
}
