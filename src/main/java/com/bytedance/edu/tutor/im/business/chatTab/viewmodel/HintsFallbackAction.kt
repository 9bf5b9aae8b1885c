package com.bytedance.edu.tutor.im.business.chatTab.viewmodel

import com.bytedance.edu.tutor.im.business.chatTab.View.HintsStatus

/**
 * Returns a callback that, when run, posts FINISH_LOAD with the model's local recommendations.
 */
fun hintsFallbackAction(model: ChatCoreViewModel): () -> Unit = {
    model.hintsLiveData.postValue(Pair(HintsStatus.FINISH_LOAD, model.getRecommendInfos()))
}
