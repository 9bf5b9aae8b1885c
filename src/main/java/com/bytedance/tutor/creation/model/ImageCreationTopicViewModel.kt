/*
 * Keeps a paged list of topics and reports its loading state through topicListData, and posts
 * one-shot result messages through toastMessageLiveData. getTopicList reloads from the first page
 * and stores the returned cursor. getMoreTopicList appends the page at that cursor, so it depends
 * on an earlier first load. Every state change goes through updateState, which posts the new state
 * together with the shared topicList.
 */
package com.bytedance.tutor.creation.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import hippo.api.turing.aigc.kotlin.GetTopicListRequest
import hippo.api.turing.aigc.kotlin.ModifyPostInfoRequest
import hippo.api.turing.aigc.kotlin.TopicBaseInfo
import hippo.api.turing.aigc.kotlin.service.AigcApiService

class ImageCreationTopicViewModel : ViewModel() {
    private val pageSize: Int = 5
    /**
     * Cursor of the next page, taken from the latest response; null is read as no further page.
     */
    private var cursor: String? = null
    private var state: CreationTopicListState = CreationTopicListState.Empty
    val topicListData = MutableLiveData<CreationTopicListData>()
    private var topicList = mutableListOf<TopicBaseInfo>()
    private var toastMessage = MutableLiveData<String>()

    val toastMessageLiveData
        get() = toastMessage as LiveData<String>

    private fun updateState(state: CreationTopicListState) {
        this.state = state
        // postValue allows calls from background threads; the same mutable topicList instance is
        // posted each time rather than a copy.
        this.topicListData.postValue(
            CreationTopicListData(
                this.state,
                topicList
            )
        )
    }

    companion object {
        const val SUCCESS = "success"
        const val ERROR = "啊哦，发生了未知问题，请重试～"
    }

    fun getTopicList() {
        viewModelApiCall {
            success {
                updateState(CreationTopicListState.INIT)
                val request =
                    GetTopicListRequest(limit = pageSize, cursor = "")
                val resp = AigcApiService.getTopicList(request)
                // A missing or non-zero status posts Empty, but the response's cursor and list are
                // still read below.
                if (resp.statusInfo == null || resp.statusInfo?.statusCode != 0) {
                    updateState(CreationTopicListState.Empty)
                }
                cursor = resp.nextCursor
                val newTopicList = resp.topicList
                // An empty first page posts Empty without clearing topicList, so entries from an
                // earlier load are posted along with it.
                if (newTopicList.isNullOrEmpty()) {
                    updateState(CreationTopicListState.Empty)
                    return@success
                }
                topicList.clear()
                topicList.addAll(newTopicList)
                // For example, a null nextCursor after the five-item first page gives NoMore, and
                // any non-null cursor gives HasMore.
                if (cursor == null) {
                    updateState(CreationTopicListState.NoMore)
                } else {
                    updateState(CreationTopicListState.HasMore)
                }
            }
            error {
                updateState(CreationTopicListState.Empty)
            }
        }
    }

    fun getMoreTopicList() {
        viewModelApiCall {
            success {
                val request = GetTopicListRequest(
                    cursor = cursor,
                    limit = pageSize
                )
                val resp = AigcApiService.getTopicList(request)
                cursor = resp.nextCursor
                val newTopicList = resp.topicList
                // Unlike the first load, only null ends paging here; an empty list is appended and
                // the state then follows the cursor.
                if (newTopicList == null) {
                    updateState(CreationTopicListState.NoMore)
                    return@success
                }
                topicList.addAll(newTopicList)
                if (cursor == null) {
                    updateState(CreationTopicListState.NoMore)
                } else {
                    updateState(CreationTopicListState.HasMore)
                }
            }
            error {
                // The list loaded so far is posted again with MoreError.
                updateState(CreationTopicListState.MoreError)
            }
        }
    }

    fun modifyPostInfo(postId: Long?, content: String?, topicId: Long?) {
        viewModelApiCall {
            success {
                val request = ModifyPostInfoRequest(postId, content, topicId)
                val response = AigcApiService.modifyPostInfo(request)
                // On failure the message is the server's toastMsg if it is non-empty, otherwise
                // ERROR; on success the SUCCESS marker string is posted instead.
                if (response.statusInfo == null || response.statusInfo?.statusCode != 0) {
                    toastMessage.postValue(
                        response.statusInfo?.toastMsg?.takeIf { it.isNotEmpty() }
                            ?: ERROR
                    )
                    return@success
                }
                toastMessage.postValue(SUCCESS)
            }

            error {
                toastMessage.postValue(ERROR)
            }
        }
    }
}
