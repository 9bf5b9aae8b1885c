/*
 * Prepares the example videos for a search mode. prepareData picks the video ids and posts SUCCESS
 * at once when every file is already cached. Otherwise it asks UserApiService for the URLs and
 * hands each URL to the downloader together with downloadListener. The listener's two overrides
 * bump successCount or failedCount, then post SUCCESS or FAILED through loadingStatus once every
 * URL has reported. The listener shares examplesInfo, the counters and loadingStatus with
 * prepareData, so prepareData must run first, and on the main thread.
 */
package com.ixlaren.photo.example

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.utils.TutorLogger
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.uikit.ai.AISearchDetailMode
import com.ss.android.socialbase.downloader.d.c_2
import com.ss.android.socialbase.downloader.downloader.h
import com.ss.android.socialbase.downloader.exception.BaseException
import com.ss.android.socialbase.downloader.model.DownloadInfo
import hippo.api.turing.media.kotlin.MGetVideosRequest
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PhotoExampleViewModel : ViewModel() {

    val tag = "PhotoExampleViewModel"

    /**
     * Set by createExamplesInfo inside prepareData; reading it earlier, for example from the
     * listener, throws UninitializedPropertyAccessException.
     */
    lateinit var examplesInfo: ExamplesInfo

    enum class LoadingStatus {
        LOADING,
        SUCCESS,
        FAILED
    }

    // Finished downloads of the current batch, reset by prepareData
    var successCount = 0
    var failedCount = 0

    /**
     * One directory serves both the existence check in getVideoFile and the download target; it is
     * computed once, on first use.
     */
    val examplesSavePath by lazy {
        File(AppContext.application.externalCacheDir, "examples").absolutePath
    }

    val loadingStatus = MutableLiveData(LoadingStatus.LOADING)
    val loadingStatusView: MutableLiveData<LoadingStatus> = loadingStatus

    val downloadListener = object : c_2() {

        // Counts this entity as failed, then rechecks whether the batch is done.
        override fun a(entity: DownloadInfo?, error: BaseException?) {
            super.a(entity, error)
            TutorLogger.e(
                "下载失败，entity = ${entity?.toString()}, error = ${error?.stackTraceToString()}"
            )
            failedCount++
            checkDownloadFinished()
        }

        // Counts this entity as succeeded, then rechecks whether the batch is done.
        override fun a(entity: DownloadInfo?) {
            super.a(entity)
            TutorLogger.d("下载成功, entity = ${entity?.toString()}")
            successCount++
            checkDownloadFinished()
        }

        private fun checkDownloadFinished() {
            TutorLogger.d("检查是否完成下载，success = $successCount, failed = $failedCount")
            // The batch ends once every resolved URL has reported, as a success or a failure; vids
            // that got no URL are not waited for.
            if (successCount + failedCount == examplesInfo.videoUrlList.size) {
                TutorLogger.i(tag, "下载完成，成功=$successCount, 失败=$failedCount")
                // SUCCESS needs every id in vidList, not just every URL: with 4 ids and 3 resolved
                // URLs, 3 successes end the batch and 3 != 4 posts FAILED.
                if (successCount == examplesInfo.vidList.size) {
                    TutorLogger.i(tag, "下载完成，success")
                    loadingStatus.postValue(LoadingStatus.SUCCESS)
                } else {
                    loadingStatus.postValue(LoadingStatus.FAILED)
                }
            }
        }
    }

    fun prepareData(searchMode: SearchMode?, aiMode: AISearchDetailMode) {
        TutorLogger.i(tag, "发送loading")
        // A synchronous setValue, which LiveData allows only on the main thread, unlike the
        // postValue calls in the IO coroutine.
        loadingStatus.value = LoadingStatus.LOADING
        // Reset before any new download so the listener's totals describe only this batch.
        successCount = 0
        failedCount = 0
        createExamplesInfo(searchMode, aiMode)
        viewModelScope.launch(Dispatchers.IO) {
            // Maps each vid to its expected cache file; the cache counts as ready only if all of
            // them exist.
            val existList = examplesInfo.vidList.map { getVideoFile(it) }
            val isAllExist = existList.all {
                it.exists()
            }
            if (isAllExist) {
                TutorLogger.i(tag, "视频已存在，success")
                loadingStatus.postValue(LoadingStatus.SUCCESS)
                return@launch
            } else {
                // A partial cache is discarded entirely, so every video is requested and
                // downloaded again; delete on a missing file just returns false.
                existList.forEach { it.delete() }
            }
            // Any Throwable from the request is only logged; the empty URL map then leads to
            // FAILED below.
            try {
                val request = MGetVideosRequest(videoVids = examplesInfo.vidList)
                val response = UserApiService.mGetVideosSync(request)
                TutorLogger.i(tag, "$response")
                // Only status code 0 is treated as usable; any other code leaves the URL map
                // empty.
                if (response.statusInfo.statusCode == 0) {
                    response.videos?.let {
                        for (vid in examplesInfo.vidList) {
                            val videoInfo = it[vid]
                            // Vids with no entry or an empty URL are skipped, so the map can be
                            // smaller than vidList.
                            if (!videoInfo?.videoUrl.isNullOrEmpty()) {
                                examplesInfo.videoUrlList[vid] = videoInfo?.videoUrl!!
                            }
                        }

                    }
                }
            } catch (e: Throwable) {
                TutorLogger.e(tag, "${e.stackTraceToString()}")
            }
            TutorLogger.i(tag, "${examplesInfo.videoUrlList}")
            // With no URL, no download can report back to the listener, so FAILED has to be posted
            // here.
            if (examplesInfo.videoUrlList.isEmpty()) {
                loadingStatus.postValue(LoadingStatus.FAILED)
                return@launch
            }
            TutorLogger.i(tag, "开始下载")
            // Passes each resolved URL into the chained builder together with the vid's file name,
            // examplesSavePath and downloadListener, so the names match getVideoFile.
            examplesInfo.videoUrlList.forEach { (vid, url) ->
                h.a(ActivityUtils.getContext()).c(url)
                    .a(getVideoFileName(vid))
                    .d(examplesSavePath)
                    .b(downloadListener)
                    .b()
            }
        }
    }

    fun getVideoFile(vid: String): File {
        return File(examplesSavePath, getVideoFileName(vid))
    }

    /**
     * The one naming rule, used by both the cache check and the download: vid abc gives abc.mp4.
     */
    fun getVideoFileName(vid: String): String {
        return "$vid.mp4"
    }

    private fun createExamplesInfo(searchMode: SearchMode?, aiMode: AISearchDetailMode) {
        // Each branch builds a fresh ExamplesInfo, so videoUrlList starts empty on every call;
        // isLoop holds one flag per vid, in the same order.
        examplesInfo = when (searchMode) {
            SearchMode.PIC_TRANSLATE -> {
                ExamplesInfo(
                    vidList = listOf(
                        "v03d12g10003cttp7v7og65klab29g8g",
                        "v06f10u28671ihqo6w6cb02tx81jy3km"
                    ),
                    isLoop = listOf(true, false)
                )
            }
            SearchMode.ESSAY_CORRECTION -> {
                ExamplesInfo(
                    vidList = listOf(
                        "v0dd12g10003cqsqodvog65sju9oro10",
                        "v02d12g10003cqsqodvog65uihg5fo10",
                        "v03d12g10003cqsqodvog65ikmpdun9g",
                        "v0dd12g10003cqsqodvog65gd36neb9g",
                        "v02d12g10003cqsqodvog65r9vn07790",
                        "v03d12g10003cqsqodvog65odsm97d4g"
                    ),
                    isLoop = listOf(true, false, true, false, true, false)
                )
            }
            SearchMode.HOMEWORK_CORRECTION -> {
                ExamplesInfo(
                    vidList = listOf(
                        "v0dd12g10003cr3hsrnog65v34541iv0",
                        "v03d12g10003cr3hsrnog65u9t1927ng",
                        "v02d12g10003cr3hsrnog65uimk6g700",
                        "v0dd12g10003cr3hsrnog65qlknlbv00"
                    ),
                    isLoop = listOf(true, false, true, false)
                )
            }
            SearchMode.ORAL_CORRECTION -> {
                ExamplesInfo(
                    vidList = listOf(
                        "v0dd12g10003cskbio7og65l5c3om60g",
                        "v06l60b18494gsorbmagj34c60pc9io6"
                    ),
                    isLoop = listOf(true, false)
                )
            }
            else -> {
                // Null or unlisted search modes fall through to aiMode: WHOLE gets its own set,
                // and every other mode shares the last one.
                when (aiMode) {
                    AISearchDetailMode.WHOLE -> {
                        ExamplesInfo(
                            vidList = listOf(
                                "v0dd12g10003cr3hti7og65k4b7q36tg",
                                "v03d12g10003cr3hti7og65pglj9pbv0",
                                "v02d12g10003cr3hti7og65oqr0kko40",
                                "v03d12g10003cr3hti7og65l5c265d50"
                            ),
                            isLoop = listOf(true, false, true, false)
                        )
                    }
                    else -> {
                        ExamplesInfo(
                            vidList = listOf(
                                "v03d12g10003cr3hui7og65id7hqljfg",
                                "v0dd12g10003cr3hui7og65nuapcdor0",
                                "v03d12g10003cr3hui7og65pkl7l8v60",
                                "v02d12g10003cr3hui7og65ifq409m2g"
                            ),
                            isLoop = listOf(true, false, true, false)
                        )
                    }
                }
            }
        }
    }
}
