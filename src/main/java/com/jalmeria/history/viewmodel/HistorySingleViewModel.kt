/*
 * Keeps the state for one history tab's record list and sends each load to a fetcher chosen for
 * that tab. loadHistoryList uses canLoad to decide whether to load, and the cursor fields to
 * decide where to start. It then calls a private per-tab method, which passes viewModelApiCall
 * fetch and error objects that are built with this ViewModel. Deleting records goes through
 * TuringApi, and the outcome is reported only on deleteResultFlow. Two helpers format a detection
 * title and an essay preview. Every method is wrapped in a pair of MethodCollector.i and
 * MethodCollector.o calls that use the same number.
 */
package com.jalmeria.history.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.tutor.guix.placeholder.LoadResult
import hippo.api.turing.rpc.client.service.TuringApi
import hippo.api.turing.essay_correct.kotlin.Essay
import hippo.api.turing.question_search.detection.kotlin.DetectionInfo
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.question.kotlin.ReocrdTabType
import hippo.api.turing.study_record.kotlin.DeleteStudyRecordRequest
import hippo.api.turing.study_record.kotlin.StudyRecordType
import kotlinx.coroutines.flow.MutableSharedFlow

class HistorySingleViewModel : ViewModel() {
    val loadResultData = MutableLiveData<LoadResult>()
    /**
     * Each read-only LiveData below is the same object as the MutableLiveData declared just above
     * it, so observers of either one see the same values.
     */
    val loadResult: LiveData<LoadResult> = this.loadResultData
    /**
     * Starts as true so the first load can run. loadHistoryList returns early whenever this is not
     * true, and only a reset call sets it back to true in this class.
     */
    val canLoad = MutableLiveData(true)
    val canLoadLiveData: LiveData<Boolean> = this.canLoad
    /**
     * Has no replay and one extra buffer slot, so tryEmit never suspends. A result emitted while
     * no collector is active is not kept for later collectors, so the screen must already be
     * collecting when deleteStudyRecord finishes.
     */
    val deleteResultFlow = MutableSharedFlow<Boolean>(0, 1)
    val historyListData = MutableLiveData<List<Any?>>()
    val historyList: LiveData<List<Any?>> = this.historyListData
    val hasMore = true
    val errorMessageData = MutableLiveData<String>()
    val errorMessage: LiveData<String> = this.errorMessageData
    val showLoadingData = MutableLiveData<Boolean>()
    val showLoading: LiveData<Boolean> = this.showLoadingData
    /**
     * Copied from the reset argument on every loadHistoryList call, including calls that then
     * return early because canLoad is false.
     */
    var isReset = false
    /**
     * Paging cursors passed into the tab loaders. A reset call clears both to null before the
     * canLoad check, so that load starts without a cursor.
     */
    var nextCursorId: Long? = null
    var nextCursorTimestamp: Long? = null

    /**
     * Builds a label from the detection type. SingleQuestion gives "单题". MultiQuestion adds the
     * item count, so an itemCount of 3 gives "整页3题". Any other type returns the empty string.
     */
    fun getDetectionTitle(info: DetectionInfo): String {
        MethodCollector.i(10050)
        var title = ""
        when (info.detectionType) {
            DetectionType.SingleQuestion -> title = "单题"
            DetectionType.MultiQuestion -> title = "整页" + info.itemCount + "题"
            else -> {
            }
        }
        MethodCollector.o(10050)
        return title
    }

    /**
     * Sends one delete request covering all recordIds of the given type. It returns nothing; the
     * outcome reaches callers only through deleteResultFlow, which gets true on a success status
     * and false on a failed status or when the call itself fails.
     */
    fun deleteStudyRecord(studyRecordType: StudyRecordType, recordIds: List<Long>) {
        MethodCollector.i(9854)
        TutorLogger.i("HistorySingleViewModel", "[deleteStudyRecord] studyRecordType=$studyRecordType recordIds=$recordIds")
        viewModelApiCall {
            withCall {
                val resp = TuringApi.deleteStudyRecord(
                    DeleteStudyRecordRequest(
                        studyRecordType,
                        recordIds
                    )
                )
                if (resp.statusInfo.isSuccess) {
                    deleteResultFlow.tryEmit(true)
                } else {
                    TutorLogger.e("HistorySingleViewModel", "[deleteStudyRecord] withCall fail toastMsg=${resp.statusInfo.toastMsg}")
                    deleteResultFlow.tryEmit(false)
                }
            }
            withFailureCallback {
                TutorLogger.e("HistorySingleViewModel", "[deleteStudyRecord] withFailureCallback message=${it.message}")
                deleteResultFlow.tryEmit(false)
            }

        }
        MethodCollector.o(9854)
    }
    /**
     * Unlike the other tab loaders, this one passes a single ChineseEssayLoader object straight to
     * viewModelApiCall instead of separate withCall and withFailureCallback blocks. It is also the
     * only loader object built with needShowLoadingView.
     */
    private fun getChineseEssayHistoryList(
        nextCursorId: Long?,
        nextCursorTimestamp: Long?,
        needShowLoadingView: Boolean
    ) {
        MethodCollector.i(9926)
        TutorLogger.i("HistorySingleViewModel", "[getChineseEssayHistoryList] nextCursorId=$nextCursorId nextCursorTimestamp=$nextCursorTimestamp needShowLoadingView=$needShowLoadingView")
        viewModelApiCall(
            ChineseEssayLoader(needShowLoadingView, this, nextCursorId, nextCursorTimestamp)
        )
        MethodCollector.o(9926)
    }

    /**
     * Trims the answer text, cuts it to at most endIndex characters, then trims again so a cut
     * that ends after a space leaves no trailing blank. For "  hello world " and an endIndex of 6
     * it returns "hello". A missing answer or missing content gives an empty string.
     */
    fun getEssayAnswerPreview(essay: Essay, endIndex: Int): String {
        MethodCollector.i(9993)
        val preview = essay.stuAnswer?.essayContent?.trim()?.let {
            it.substring(
                0,
                Math.min(
                    it.length,
                    endIndex
                )
            )
        }?.trim() ?: ""
        MethodCollector.o(9993)
        return preview
    }

    /**
     * The fetch and error objects both receive this ViewModel. The method itself returns nothing,
     * so whatever the call produces reaches the screen only through those objects.
     */
    private fun getAIQuestionAndAnswerHistoryList(
        nextCursorId: Long?,
        nextCursorTimestamp: Long?,
        needShowLoadingView: Boolean
    ) {
        MethodCollector.i(10030)
        TutorLogger.i("HistorySingleViewModel", "[getAIQuestionAndAnswerHistoryList] nextCursorId=$nextCursorId nextCursorTimestamp=$nextCursorTimestamp needShowLoadingView=$needShowLoadingView")
        viewModelApiCall {
            withCall(
                AiHistoryFetch(this@HistorySingleViewModel, nextCursorId, nextCursorTimestamp)
            )
            withFailureCallback(AiHistoryFetchError(this@HistorySingleViewModel))

        }
        MethodCollector.o(10030)
    }

    /**
     * Shared by the Writing and EnglishWriting tabs; the only difference between them is the
     * subject argument, Chinese or English.
     */
    private fun getFlashWritingHistoryList(
        nextCursorId: Long?,
        nextCursorTimestamp: Long?,
        needShowLoadingView: Boolean,
        subject: Subject
    ) {
        MethodCollector.i(10091)
        TutorLogger.i("HistorySingleViewModel", "[getFlashWritingHistoryList] nextCursorId=$nextCursorId nextCursorTimestamp=$nextCursorTimestamp needShowLoadingView=$needShowLoadingView subject=$subject")
        viewModelApiCall {
            withCall(
                FlashWritingFetch(
                    this@HistorySingleViewModel,
                    subject,
                    nextCursorId,
                    nextCursorTimestamp
                )
            )
            withFailureCallback(FlashWritingFetchError(this@HistorySingleViewModel))
        }
        MethodCollector.o(10091)
    }

    /**
     * Serves both the HomeworkCorrection and the MentalCalculation tabs with the same fetch,
     * because loadHistoryList routes both here with identical arguments.
     */
    private fun getHomeworkCorrectHistoryList(nextCursorId: Long?, nextCursorTimestamp: Long?) {
        MethodCollector.i(10150)
        TutorLogger.i("HistorySingleViewModel", "[getHomeworkCorrect] nextCursorId=$nextCursorId nextCursorTimestamp=$nextCursorTimestamp")
        viewModelApiCall {
            withCall(
                HomeworkCorrectFetch(
                    this@HistorySingleViewModel,
                    nextCursorId,
                    nextCursorTimestamp
                )
            )
            withFailureCallback(HomeworkCorrectFetchError(this@HistorySingleViewModel))
        }
        MethodCollector.o(10150)
    }

    private fun getTranslateHistoryList(
        nextCursorId: Long?,
        nextCursorTimestamp: Long?
    ) {
        MethodCollector.i(10186)
        TutorLogger.i("HistorySingleViewModel", "[getTranslateHistoryList] nextCursorId=$nextCursorId nextCursorTimestamp=$nextCursorTimestamp")
        viewModelApiCall {
            withCall(
                TranslateHistoryFetcher(
                    this@HistorySingleViewModel,
                    nextCursorId,
                    nextCursorTimestamp
                )
            )
            withFailureCallback(TranslateHistoryErrorHandler(this@HistorySingleViewModel))

        }
        MethodCollector.o(10186)
    }

    /**
     * Pages by cursor id alone, so nextCursorTimestamp is never passed for the LiveTutor tab.
     */
    private fun getTutorHistoryList(nextCursorId: Long?) {
        MethodCollector.i(10225)
        TutorLogger.i("HistorySingleViewModel", "[getTutorHistory] nextCursorId=$nextCursorId")
        viewModelApiCall {
            withCall(TutorHistoryFetcher(this@HistorySingleViewModel, nextCursorId))
            withFailureCallback(TutorHistoryErrorHandler(this@HistorySingleViewModel))
        }
        MethodCollector.o(10225)
    }

    /**
     * Like the tutor loader, this one takes only the cursor id, so the GeneralVision tab ignores
     * nextCursorTimestamp.
     */
    private fun getGeneralVisionHistoryList(nextCursorId: Long?) {
        MethodCollector.i(10243)
        TutorLogger.i("HistorySingleViewModel", "[getGeneralVisionList] nextCursorId=$nextCursorId")
        viewModelApiCall {
            withCall(
                GeneralVisionFetch(
                    this@HistorySingleViewModel,
                    nextCursorId
                )
            )
            withFailureCallback(GeneralVisionFetchError(this@HistorySingleViewModel))
        }
        MethodCollector.o(10243)
    }

    /**
     * Entry point for one tab. With reset set to true, it first clears the cursors and reopens
     * canLoad. Then, only if canLoad is true, it branches on the tab type to the matching private
     * loader with the current cursors. Tab types without a branch do nothing.
     */
    fun loadHistoryList(
        fragmentType: ReocrdTabType,
        reset: Boolean,
        needShowLoadingView: Boolean
    ) {
        MethodCollector.i(10266)
        if (reset) {
            nextCursorId = null
            nextCursorTimestamp = null
            // Assigning value uses LiveData's main-thread setter, so a reset call has to come from
            // the main thread.
            canLoad.value = true
        }
        isReset = reset
        // This early return calls MethodCollector.o itself, so the i call at the top is still
        // matched by an o call on this path.
        if (canLoad.value != true) {
            MethodCollector.o(10266)
            return
        } else {
            when (fragmentType) {
                ReocrdTabType.Writing -> {
                    getFlashWritingHistoryList(
                        nextCursorId,
                        nextCursorTimestamp,
                        needShowLoadingView,
                        Subject.Chinese
                    )
                }
                ReocrdTabType.AIProblemSolving -> {
                    getAIQuestionAndAnswerHistoryList(
                        nextCursorId,
                        nextCursorTimestamp,
                        needShowLoadingView
                    )
                }
                ReocrdTabType.EssayCorrection -> {
                    getChineseEssayHistoryList(
                        nextCursorId,
                        nextCursorTimestamp,
                        needShowLoadingView
                    )
                }
                ReocrdTabType.HomeworkCorrection -> {
                    getHomeworkCorrectHistoryList(
                        nextCursorId,
                        nextCursorTimestamp
                    )
                }
                ReocrdTabType.MentalCalculation -> {
                    getHomeworkCorrectHistoryList(
                        nextCursorId,
                        nextCursorTimestamp
                    )
                }
                ReocrdTabType.EnglishWriting -> {
                    getFlashWritingHistoryList(
                        nextCursorId,
                        nextCursorTimestamp,
                        needShowLoadingView,
                        Subject.English
                    )
                }
                ReocrdTabType.PicTranslate -> {
                    getTranslateHistoryList(
                        nextCursorId,
                        nextCursorTimestamp
                    )
                }
                ReocrdTabType.LiveTutor -> {
                    getTutorHistoryList(
                        nextCursorId
                    )
                }
                ReocrdTabType.HandwriteErase -> {
                    getHandWriteEraseHistoryList(
                        nextCursorId,
                        nextCursorTimestamp
                    )
                }
                ReocrdTabType.GeneralVision -> {
                    getGeneralVisionHistoryList(nextCursorId)
                }
                else -> {
                }
            }
        }
        MethodCollector.o(10266)
    }


    /**
     * Reached only from the HandwriteErase branch of loadHistoryList, and it sends both the id
     * cursor and the timestamp cursor.
     */
    private fun getHandWriteEraseHistoryList(nextCursorId: Long?, nextCursorTimestamp: Long?) {
        MethodCollector.i(10287)
        TutorLogger.i("HistorySingleViewModel", "[getHandWriteEraseHistoryList] nextCursorId=$nextCursorId nextCursorTimestamp=$nextCursorTimestamp")
        viewModelApiCall {
            withCall(
                HandWriteEraseFetch(
                    this@HistorySingleViewModel,
                    nextCursorId,
                    nextCursorTimestamp
                )
            )
            withFailureCallback(HandWriteEraseFetchError(this@HistorySingleViewModel))
        }
        MethodCollector.o(10287)
    }


    companion object


}
