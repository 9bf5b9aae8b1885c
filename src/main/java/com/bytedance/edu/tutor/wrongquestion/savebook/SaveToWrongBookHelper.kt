package com.bytedance.edu.tutor.wrongquestion.savebook

import androidx.fragment.app.FragmentActivity
import com.bytedance.edu.tutor.coroutine.safeResume
import com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor.model.WrongBookTextContentSubmitPayload
import com.bytedance.edu.tutor.utils.isSuccess
import com.google.gson.Gson
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.wrong_book.kotlin.CustomizeBook
import hippo.api.ai_tutor.wrong_book.kotlin.GetCustomizeBookListRequest
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import wrongbook.CREATE_BOOK_ENTRY_ID

/** Opens the save-to-book dialog over the user's books and hands back what the user chose. */
object SaveToWrongBookHelper {
    private const val TAG = "SaveToWrongBookHelper"
    private val requestCount = AtomicLong()

    /** A key no other request of this run has: the prefix, the time and a running number. */
    fun generateRequestKey(prefix: String): String =
        "${prefix}_${System.currentTimeMillis()}_${requestCount.incrementAndGet()}"

    /**
     * Loads the user's books, shows the dialog with [fixedBookId] preselected and waits for its
     * result. With a payload the dialog saves it into the chosen book first. A failed load gives
     * a failed result without a dialog.
     */
    suspend fun showAndAwaitSubmitResult(
        activity: FragmentActivity,
        submitPayload: WrongBookTextContentSubmitPayload?,
        fixedBookId: Long?,
        enterFrom: SaveToWrongBookEnterFrom,
        trackContextJson: String? = null,
    ): SaveToWrongBookSubmitResult {
        val response = runCatching {
            withContext(Dispatchers.IO) { BrisaBexApiService.getCustomizeBookListSync(GetCustomizeBookListRequest()) }
        }.onFailure { ALog.e(TAG, "book list failed.", it) }.getOrNull()
        if (response == null || !response.statusInfo.isSuccess()) {
            return SaveToWrongBookSubmitResult(success = false, canceled = false)
        }
        // The new-book entry comes last, and only when the server allows another book.
        val books = response.customizeBooks.orEmpty() + if (response.canAddBook == true) {
            listOf(CustomizeBook(customizedBookId = CREATE_BOOK_ENTRY_ID, name = activity.getString(R.string.wbq_save_book_create)))
        } else {
            emptyList()
        }
        return withContext(Dispatchers.Main) {
            suspendCancellableCoroutine { cont ->
                val requestKey = generateRequestKey("save_to_wrong_book")
                val fragmentManager = activity.supportFragmentManager
                fragmentManager.setFragmentResultListener(requestKey, activity) { _, bundle ->
                    fragmentManager.clearFragmentResultListener(requestKey)
                    val book = bundle.getString(SaveToWrongBookDialogFragment.RESULT_CUSTOMIZE_BOOK)
                        ?.let { Gson().fromJson(it, CustomizeBook::class.java) }
                    cont.safeResume(
                        SaveToWrongBookSubmitResult(
                            success = bundle.getBoolean(SaveToWrongBookDialogFragment.RESULT_SUCCESS),
                            canceled = bundle.getBoolean(SaveToWrongBookDialogFragment.RESULT_CANCELED),
                            customizeBook = book
                        )
                    )
                }
                SaveToWrongBookDialogFragment.show(fragmentManager, books, submitPayload, fixedBookId, enterFrom, trackContextJson, requestKey)
            }
        }
    }
}
