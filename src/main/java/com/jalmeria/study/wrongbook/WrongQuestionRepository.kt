/*
 * Wraps the wrong-book backend calls. Each method builds a request, runs the blocking
 * BrisaBexApiService call on Dispatchers.IO and returns the response unchanged.
 * fetchCustomizeBookList also saves successful book-list responses to UserPersistentData under one
 * key, and getCachedBookList reads them back from that key. Until a successful response has been
 * saved, the cached read has no fresh data from this path.
 */
package com.jalmeria.study.wrongbook

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.UserPersistentData
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.k12.hippo.model.kotlin.Grade
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.wrong_book.kotlin.DeleteCustomBookRequest
import hippo.api.ai_tutor.wrong_book.kotlin.DeleteCustomBookResponse
import hippo.api.ai_tutor.wrong_book.kotlin.GetCustomizeBookListRequest
import hippo.api.ai_tutor.wrong_book.kotlin.GetCustomizeBookListResponse
import hippo.api.ai_tutor.wrong_book.kotlin.GetWrongBookBubbleRequest
import hippo.api.ai_tutor.wrong_book.kotlin.GetWrongBookBubbleResponse
import hippo.api.ai_tutor.wrong_book.kotlin.SortCustomizeBookRequest
import hippo.api.ai_tutor.wrong_book.kotlin.SortCustomizeBookResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WrongQuestionRepository {

    companion object {
        /**
         * Shared by the write in fetchCustomizeBookList and the read in getCachedBookList.
         * Renaming it leaves previously saved lists unread.
         */
        private const val KEY_CUSTOMIZE_BOOK_LIST = "wrong_book_home_book_list"
    }

    suspend fun fetchCustomizeBookList(): GetCustomizeBookListResponse {
        return withContext(Dispatchers.IO) {
            // A missing account service, a missing grade or a non-numeric grade all become 0, and
            // a value Grade.findByValue does not map falls back to Grade.NoneGrade, so the request
            // is always built.
            val intGrade = getService<AccountService>()?.getGrade()?.toIntOrNull() ?: 0
            val grade = Grade.findByValue(intGrade) ?: Grade.NoneGrade
            val request = GetCustomizeBookListRequest(grade)
            // The response is returned even when its status is not successful, so callers must
            // check statusInfo themselves.
            val response = BrisaBexApiService.getCustomizeBookListSync(request)

            // Successful responses are kept for getCachedBookList
            if (response.statusInfo.isSuccess()) {
                UserPersistentData.setData(KEY_CUSTOMIZE_BOOK_LIST, response)
            }

            response
        }
    }

    suspend fun getCachedBookList(): GetCustomizeBookListResponse? {
        // Unlike the other methods, this does not switch to Dispatchers.IO, so the read runs on
        // the caller's dispatcher.
        return UserPersistentData.getData(KEY_CUSTOMIZE_BOOK_LIST, GetCustomizeBookListResponse::class.java)
    }

    suspend fun getBubbleContent(): GetWrongBookBubbleResponse {
        return withContext(Dispatchers.IO) {
            val request = GetWrongBookBubbleRequest()
            BrisaBexApiService.getWrongBookBubbleSync(request)
        }
    }

    /**
     * Failures come back as the response rather than as an exception thrown here. The cached book
     * list is not updated, so it may still include the deleted book.
     */
    suspend fun deleteCustomBook(id: Long): DeleteCustomBookResponse {
        return withContext(Dispatchers.IO) {
            val request = DeleteCustomBookRequest(id)
            BrisaBexApiService.deleteCustomBookSync(request)
        }
    }

    suspend fun sortCustomizeBooks(ids: List<Long>): SortCustomizeBookResponse {
        return withContext(Dispatchers.IO) {
            // toMutableList gives the request its own copy, so later changes to the caller's ids
            // do not reach it. The list order is passed through as given.
            val request = SortCustomizeBookRequest(ids.toMutableList())
            BrisaBexApiService.sortCustomizeBookSync(request)
        }
    }

}
