/*
 * Runs chat-history searches off the main thread and publishes the sorted results. search records
 * the key in currentKey and queues doSearch. doSearch queries the search manager, wraps each
 * message hit with its conversation and sorts the list newest first. It posts the list only if
 * currentKey still equals its key, so results of a superseded search are dropped. clear posts an
 * empty list and resets currentKey, which also discards the results of any search still running.
 */
package com.bytedance.edu.tutor.im.business.history

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.common.utility.thread.ThreadUtils
import com.bytedance.im.core.history.ConversationManager
import com.bytedance.im.search.SearchManager
import com.edu.tutor.guix.placeholder.LoadResult
import java.util.Comparator

class ChatHistorySearchViewModel : ViewModel() {
    private val resultLiveData = MutableLiveData<LoadResult>()
    val result: LiveData<LoadResult>
        get() = resultLiveData


    private val showModelsLiveData = MutableLiveData<List<ChatHistorySearchShowModel>>()
    val showModels: LiveData<List<ChatHistorySearchShowModel>>
        get() = showModelsLiveData

    /**
     * Volatile because search and clear write it on the caller's thread while doSearch reads it on
     * the worker.
     */
    @Volatile
    var currentKey: String = ""


    fun search(key: String, conversationID: String) {
        currentKey = key
        // the search and the conversation lookups run on a background thread
        ThreadUtils.execute {
            doSearch(
                conversationId = conversationID,
                key = key,
                viewModel = this@ChatHistorySearchViewModel
            )
        }
    }

    private fun doSearch(
        conversationId: String,
        key: String,
        viewModel: ChatHistorySearchViewModel
    ) {
        // A non-empty conversation ID routes the query to searchMembers with that ID; an empty one
        // to the unscoped search.
        val searchResult = if (conversationId.isNotEmpty()) {
            SearchManager.searchMembers(key, conversationId)
        } else {
            SearchManager.search(key)
        }
        val resultList = mutableListOf<ChatHistorySearchShowModel>()
        if (searchResult.messageResult.isNotEmpty()) {
            for (m in searchResult.messageResult) {
                val m1 = ChatHistorySearchShowModel()
                m1.messageResult = m
                if (!TextUtils.isEmpty(m.message.conversation_id)) {
                    m1.conversion =
                        ConversationManager.getInstance().getConversation(m.message.conversation_id)
                }
                resultList.add(m1)
            }
        }
        if (resultList.size > 1) {
            resultList.sortWith(ChatHistorySearchComparator())
        }
        if (key != viewModel.currentKey) {
            return
        }
        // postValue is used because this runs on the background thread.
        viewModel.showModelsLiveData.postValue(resultList)
    }

    fun clear() {
        val resultList = mutableListOf<ChatHistorySearchShowModel>()
        showModelsLiveData.postValue(resultList)
        currentKey = ""
    }

    // newest messages first
    private class ChatHistorySearchComparator : Comparator<ChatHistorySearchShowModel> {
        override fun compare(
            o1: ChatHistorySearchShowModel,
            o2: ChatHistorySearchShowModel
        ): Int {

            // Arguments are swapped to sort descending: times 200 and 100 order 200 first.
            // compareValues ranks null lowest, so hits without a time go last.
            return compareValues(
                o2.messageResult?.message?.createTime,
                o1.messageResult?.message?.createTime
            )
        }
    }
}
