package com.bytedance.edu.tutor.im.common.event

import androidx.lifecycle.MutableLiveData
import com.bytedance.edu.tutor.feedback.FeedBackEntity

/**
 * A chat that loads the feedback state of its conversation and hands it on as it arrives.
 */
interface FeedBackHost {
    fun getFeedBackLiveData(): MutableLiveData<FeedBackEntity>
}
