/*
 * Loads the story list for a given user and publishes two LiveData streams: one for the load
 * status and one for the stories. getStoryList posts START_LOAD right away. After the request it
 * posts exactly one final status: EMPTY, FINISH_LOAD together with the list, or NET_ERROR.
 */
package com.bytedance.edu.tutor.im.business.funReading.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.utils.ResponseUtils
import com.bytedance.rpc.model.kotlin.GetStoryListRequest
import com.bytedance.rpc.model.kotlin.UserStory
import com.edu.tutor.guix.placeholder.LoadResult
import hippo.rpc.story.kotlin.service.StoryApi

class FunReadingChooseStoryViewModel : ViewModel() {

    //status
    private val _loadResult = MutableLiveData<LoadResult?>()
    val loadResultData: LiveData<LoadResult?> = _loadResult

    //data
    private val _storyList = MutableLiveData<List<UserStory>?>()
    val storyListData:LiveData<List<UserStory>?> = _storyList

    /**
     * The userId argument is sent to the API as robotId. Success is judged by the response's
     * statusInfo, not only by the absence of an exception.
     */
    fun getStoryList(userId: Long) {
        _loadResult.postValue(LoadResult.START_LOAD)
        viewModelApiCall {
            request {
                val result = StoryApi.getStoryList(GetStoryListRequest(robotId = userId))
                if (ResponseUtils.isSuccess(result.statusInfo)) {
                    // On EMPTY the story list LiveData is not cleared, so observers still hold
                    // whatever list was posted before.
                    if (result.userStoryList.isNullOrEmpty()) {
                        _loadResult.postValue(LoadResult.EMPTY)
                    } else {
                        // The status is posted before the list, so screens reacting to FINISH_LOAD
                        // cannot assume the list observer has already fired.
                        _loadResult.postValue(LoadResult.FINISH_LOAD)
                        _storyList.postValue(result.userStoryList)
                    }
                } else {
                    _loadResult.postValue(LoadResult.NET_ERROR)
                }
            }
            onError {
                _loadResult.postValue(LoadResult.NET_ERROR)
            }
        }
    }
}
