/*
 * Ignores the given error and posts FINISH_LOAD with the model's recommend infos to the hints
 * LiveData.
 */
package com.bytedance.edu.tutor.im.business.chatTab.viewmodel

import com.bytedance.edu.tutor.im.business.chatTab.View.HintsStatus

internal class AIHintItemListFinisher(private val model: ChatCoreViewModel) {
    suspend operator fun invoke(e: Throwable) {
        model.hintsLiveData.postValue(Pair(HintsStatus.FINISH_LOAD, model.getRecommendInfos()))
    }
}
