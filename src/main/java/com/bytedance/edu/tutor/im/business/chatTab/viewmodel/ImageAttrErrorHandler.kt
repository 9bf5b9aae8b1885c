/*
 * Ignores the given error and posts the model's default imageCreateAttr to the image style
 * LiveData.
 */
package com.bytedance.edu.tutor.im.business.chatTab.viewmodel

internal class ImageAttrErrorHandler(private val model: ChatCoreViewModel) {
    suspend operator fun invoke(e: Throwable) {
        model.imageStyleLiveData.postValue(model.imageCreateAttr)
    }
}
