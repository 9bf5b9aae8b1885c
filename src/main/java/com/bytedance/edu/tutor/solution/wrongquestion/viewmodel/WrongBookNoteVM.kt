/*
 * Sends a wrong-book note to the backend and reports the outcome through a callback.
 * viewModelApiCall runs the request block, which builds the request, logs it as JSON, calls the
 * synchronous service and checks the response status. Either that status result, or false on a
 * thrown error, reaches the completion callback on the main thread.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.edu.k12.hippo.model.kotlin.Image
import com.ss.android.agilelogger.ALog

import com.bytedance.edu.tutor.utils.isSuccess

import hippo.api.ai_tutor.wrong_book.kotlin.SubmitWrongBookNoteRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall

import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService

import com.bytedance.edu.tutor.gson.toJson

class WrongBookNoteVM : ViewModel() {

    /**
     * submit note
     * @param bookId book id
     * @param text text content
     * @param images image list
     * @param completion completion callback, invoked on the main thread: [true] success [false] fail
     */
    fun submitNote(
        bookId: Long, text: String, images: List<Image>, completion: ((Boolean) -> Unit)
    ) {
        viewModelApiCall {
            request {
                val req = SubmitWrongBookNoteRequest(bookId, text, images)
                ALog.i(TAG, "submitWrongBookNote req=${req.toJson()}")
                val resp = BrisaBexApiService.submitWrongBookNoteSync(req)
                // Success is judged only by the response's status info.
                val ret = resp.statusInfo.isSuccess()

                // Switching to Main makes the callback run on the main thread, as the doc states,
                // whatever dispatcher the request block runs on.
                withContext(Dispatchers.Main){
                    completion(ret)
                }
            }
            onError { throwable ->
                ALog.e(TAG, "submitWrongBookNote fail.", throwable)
                // This path launches in viewModelScope, so the false callback does not run if the
                // ViewModel has already been cleared.
                viewModelScope.launch(Dispatchers.Main) {
                    completion(false)
                }
            }
        }
    }

    companion object {
        private const val TAG = "WrongBookNoteVM"
    }
}
