package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.wrong_book.kotlin.BatchDeleteWrongBookQuestionRequest
import hippo.api.ai_tutor.wrong_book.kotlin.BatchEditWrongBookQuestionsRequest
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rpc.LessonRpcClient

class WrongQuestionV2VM : ViewModel() {

    private val TAG = "WrongQuestionV2VM"

    val countFlow = MutableStateFlow(0)

    /**
     * Copy-on-write so readers of getWrongQuestionList iterate a stable snapshot while coroutines
     * remove items.
     */
    private val wrongQuestionList = CopyOnWriteArrayList<WrongQuestionV2Model>()
    private var deleteEvent = MutableLiveData<DeleteQuestionEvent>()

    private var flag = false
    var currentIndex = 0

    fun getDeleteEvent(): MutableLiveData<DeleteQuestionEvent> {
        return deleteEvent
    }

    fun getWrongQuestionList(): List<WrongQuestionV2Model> {
        return wrongQuestionList
    }

    fun addWrongQuestionList(list: List<WrongQuestionV2Model>) {
        if (CollectionUtils.isNotEmpty(list)) {
            wrongQuestionList.addAll(list)
        }
        // Recomputed even when nothing was added, so countFlow always matches the list size after
        // this call.
        countFlow.update { CollectionUtils.size(wrongQuestionList) }
    }

    fun getFlag(): Boolean {
        return flag
    }

    fun setFlag(flag: Boolean) {
        this.flag = flag
    }

    fun deleteQuestion(wrongBookId: Long?, questionId: Long?) {
        viewModelScope.launch {
            val request = BatchDeleteWrongBookQuestionRequest(
                wrong_book_id = wrongBookId.orZero(),
                wrong_book_question_ids = listOf(questionId.orZero())
            )
            try {
                val result = LessonRpcClient.batchDeleteWrongBookQuestion(request)
                ALog.i(TAG, "wrong question delete success. status code:${result?.statusInfo?.statusCode}.")
                // Only status code 0 changes local state; a null result or other code leaves the
                // list as is and posts no event.
                if (result?.statusInfo?.statusCode == 0) {
                    wrongQuestionList.removeIf { it.wrongQuestionId == questionId }
                    setFlag(true)
                    countFlow.emit(currentIndex)
                    // postValue may be called from any thread; if posted again before delivery,
                    // only the last value reaches observers.
                    deleteEvent.postValue(DeleteQuestionEvent.SUCCESS)
                }
            } catch (throwable: Throwable) {
                deleteEvent.postValue(DeleteQuestionEvent.FAIL)
                ALog.e(TAG, "wrong question delete error:${throwable.message}.")
            }
        }
    }

    fun moveQuestionToBook(wrongBookId: Long?, questionId: Long?, targetCollectionId: Long?, successMsg: (() -> Unit)? = null, finishedRefresh: (() -> Unit)? = null) {
        viewModelScope.launch {
            val request = BatchEditWrongBookQuestionsRequest(
                wrong_book_id = wrongBookId.orZero(),
                target_collection_id = targetCollectionId.orZero(),
                wrong_book_question_ids = listOf(questionId.orZero())
            )
            try {
                val result = LessonRpcClient.batchEditWrongBookQuestions(request)
                ALog.i(TAG, "move question success. status code:${result?.statusInfo?.statusCode}.")
                // A null result or any non-zero status calls successMsg on the main thread and
                // returns, leaving the list, flag and countFlow unchanged.
                if (result?.statusInfo?.statusCode != 0) {
                    withContext(Dispatchers.Main) {
                        successMsg?.invoke()
                    }
                    return@launch
                }
                wrongQuestionList.removeIf { it.wrongQuestionId == questionId }
                setFlag(true)
                countFlow.emit(
                    if (wrongQuestionList.isNotEmpty()) {
                        // Clamps the index so it stays inside the shrunk list, e.g. 3 items with
                        // currentIndex 2, one removed, lastIndex 1, so 1 is emitted; an empty list
                        // emits 0.
                        currentIndex.coerceAtMost(wrongQuestionList.lastIndex)
                    } else {
                        0
                    }
                )
                withContext(Dispatchers.Main) {
                    finishedRefresh?.invoke()
                }
            } catch (t: Throwable) {
                ALog.e(TAG, "move question error:${t.message}.")
                withContext(Dispatchers.Main) {
                    successMsg?.invoke()
                }
            }
        }
    }
}
