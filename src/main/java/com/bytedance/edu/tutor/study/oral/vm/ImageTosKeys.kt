/*
 * Suspending loader that asks the view model's helper for the image keys again each time it is
 * invoked.
 */
package com.bytedance.edu.tutor.study.oral.vm

import android.util.SparseArray

//图片的TOS key
class ImageTosKeys internal constructor(private val model: OralPracticeViewModel) : suspend () -> SparseArray<String> {
    /**
     * Keyed by question index.
     */
    public suspend fun load(): SparseArray<String> = model.getHelper().getImageKeys()

    override suspend fun invoke(): SparseArray<String> {
        return load()
    }
}
