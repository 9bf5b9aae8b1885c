/*
 * Runs the erase-handwriting flow: it opens EraseHandwritingActivity, then, on a background
 * coroutine scope, either creates a new server erase task for local photos or loads an existing
 * one by id. After that it submits or fetches each page separately. Every step is reported as an
 * EraseRequestStatus through emitStatus, which records it in statusMap by key and emits it on
 * statusFlow. Keys are "KEY_INIT" and "KEY_CREATE_ERASE_BATCH_ID" for the whole batch, and each
 * page's pageId as a string. The call order is startCreateErase or startGetErase, then
 * startProcessErase, then createNewErase or getErase, then startCreateEnhanceImages or
 * startGetEnhanceImages.
 */
package com.bytedance.edu.tutor.handwriting.manager

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import com.bytedance.edu.tutor.handwriting.EraseHandwritingActivity
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.rpc.model.kotlin.CreateEraseRequest
import com.bytedance.rpc.model.kotlin.CreateEraseResponse
import com.bytedance.rpc.model.kotlin.ErasePageInfo
import com.bytedance.rpc.model.kotlin.GetEraseResultRequest
import com.bytedance.rpc.model.kotlin.GetPageResultRequest
import com.bytedance.rpc.model.kotlin.SubmitPageRequest
import com.bytedance.rpc.model.kotlin.SubmitPageResponse
import com.edu.k12.hippo.model.kotlin.Image
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.upload.BitmapUtils2
import hippo.turing.question_search.api.QuestionSearchApiService
import java.util.Collections
import java.util.HashMap
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

object EraseHandWritingManager {

    /**
     * The blocking sync RPC calls and the bitmap decoding all run in coroutines launched here on
     * the IO dispatcher, so none of the public start methods block their caller.
     */
    private val scope: CoroutineScope =
        CoroutineScope(Dispatchers.IO)

    /**
     * Replay and extra buffer are both Int.MAX_VALUE, so every status since the last reset is
     * kept. A collector that subscribes late still receives the whole history in order, and emit
     * in practice never suspends.
     */
    var statusFlow =
        MutableSharedFlow<EraseRequestStatus>(
            Int.MAX_VALUE,
            Int.MAX_VALUE,
            BufferOverflow.SUSPEND
        )
        /**
         * Only reset replaces the flow. A collector still holding the old instance gets nothing
         * emitted after reset, so it must read statusFlow again.
         */
        private set

    //key为状态key，value为该key最新的请求状态
    val statusMap: MutableMap<String, EraseRequestStatus> =
        Collections.synchronizedMap(HashMap())
    /**
     * The activity reads its photo list here using the UUID passed as an intent extra. Unlike
     * statusMap this map is not synchronized, and reset does not clear it.
     */
    val batchPhotosMap: MutableMap<String, List<String>> =
        mutableMapOf()

    /**
     * Starts a fresh flow so the replay cache drops statuses from earlier runs. Coroutines still
     * running from an earlier run read statusFlow at emit time, so their later statuses land in
     * the new flow.
     */
    fun reset() {
        statusFlow = MutableSharedFlow(Int.MAX_VALUE, Int.MAX_VALUE, BufferOverflow.SUSPEND)
        statusMap.clear()
    }


    //从相机或者相册中获取的图片，开始请求擦除手写解析
    fun startCreateErase(
        context: Context,
        photos: List<String>?,
        fromCamera: Boolean
    ) {
        // A null or empty list opens no screen and starts no work.
        if (photos.isNullOrEmpty()) {
            return
        }
        // A random key per call keeps two batches from overwriting each other's photo lists.
        val photoPathKey = UUID.randomUUID().toString()
        // Stores a copy, so later changes to the caller's list do not affect what the activity
        // reads.
        batchPhotosMap[photoPathKey] = photos.toList()

        // 跳转页面
        val intent = Intent(context, EraseHandwritingActivity::class.java)
        intent.putExtra("key_photos_path", photoPathKey)
        // The activity gets the photos only through the key, not as a list extra.
        intent.putExtra(
            "key_enter_from",
            if (fromCamera) {
                "enter_from_camera"
            } else {
                "enter_from_album"
            }
        )
        context.startActivity(intent)

        //解析
        startProcessErase(photos, null)
    }

    fun startGetErase(
        context: Context,
        id: Long
    ) {
        // Ids of zero or below are ignored, with no screen and no request.
        if (id <= 0) {
            return
        }
        // 跳转页面
        val intent = Intent(context, EraseHandwritingActivity::class.java)
        // Passing the id instead of a photos key tells the activity it is showing an existing
        // task.
        intent.putExtra("key_erase_id", id)
        intent.putExtra(
            "key_enter_from",
            "enter_from_history"
        )
        context.startActivity(intent)
        //解析
        startProcessErase(null, id)
    }


    /**
     * If photos are non-empty they win and eraseId is ignored. If neither argument is usable,
     * nothing is launched or emitted.
     */
    fun startProcessErase(photos: List<String>?, eraseId: Long?) {
        //逻辑：先创建主任务，然后批量的提交批次
        scope.launch {
            // The null-safe check with == true treats both null and empty lists as "no photos".
            if (photos?.isNotEmpty() == true) {
                // Init carries the photo list for the new-task path and null for the history path.
                emitStatus(
                    EraseRequestStatus.Init(
                        "KEY_INIT",
                        photos
                    )
                )
                //创建主任务
                emitStatus(EraseRequestStatus.Loading("KEY_CREATE_ERASE_BATCH_ID"))
                // createNewErase already emits Success or Error on the batch key, so this method
                // emits only the Init and Loading statuses.
                val createEraseResponse = createNewErase(photos)
                // This repeats createNewErase's success test, so pages are submitted only when a
                // batch Success was emitted. For example, with 3 photos and 2 pages returned, only
                // Error is emitted and no page starts.
                if (createEraseResponse?.statusInfo?.statusCode == 0
                    && createEraseResponse.pageInfoList.isNotEmpty()
                    && createEraseResponse.pageInfoList.size == photos.size
                ) {
                    //开始创建批次
                    startCreateEnhanceImages(createEraseResponse.pageInfoList, photos)
                }
            } else if (eraseId != null && eraseId > 0) {
                //获取已有任务
                emitStatus(
                    EraseRequestStatus.Init(
                        "KEY_INIT",
                        null
                    )
                )
                emitStatus(EraseRequestStatus.Loading("KEY_CREATE_ERASE_BATCH_ID"))
                // getErase checks only the status code, so an empty page list gets through to
                // startGetEnhanceImages, which then emits an Error on the batch key.
                val createEraseResponse = getErase(eraseId)
                if (createEraseResponse?.statusInfo?.statusCode == 0) {
                    //开始获取批次图片
                    startGetEnhanceImages(createEraseResponse.pageInfoList)
                }
            }
        }
    }

    //开始增强图片
    fun startRetryEnhanceImage(
        erasePageInfo: ErasePageInfo?
    ) {
        // A null page is ignored silently, with no Loading or Error status.
        if (erasePageInfo == null) {
            return
        }
        //开始请求解析
        scope.launch {
            //排队中
            emitStatus(EraseRequestStatus.Loading(erasePageInfo.pageId.toString()))
            // Any exception from the RPC call is captured here and turned into an Error status for
            // this page.
            val result = runCatching {
                TutorLogger.info(
                    "EraseHandWritingManager",
                    "RETRY startRequestEnhanceImage, " +
                            "pageIndex=${erasePageInfo.pageIndex}" +
                            ", pageId=${erasePageInfo.pageId}, originImgBase64 size=${erasePageInfo.originalImg?.imageBase64?.length}"
                )
                // The page is submitted as it stands, and no image is read or encoded here. This
                // relies on originalImg already holding base64 data, as startCreateEnhanceImages
                // sets it on the object it submits.
                val submitPageReq = SubmitPageRequest(pageInfo = erasePageInfo)
                val submitPageResponse =
                    QuestionSearchApiService.submitPageSync(submitPageReq)
                submitPageResponse
            }
            val requestResult = result.getOrNull()
            // Success has localPath null because this path has no local file.
            if (requestResult?.statusInfo?.statusCode == 0) {
                //成功
                emitStatus(EraseRequestStatus.Success(erasePageInfo.pageId.toString(), localPath = null, data = requestResult))
            } else {
                //失败
                emitStatus(
                    EraseRequestStatus.Error(
                        erasePageInfo.pageId.toString(),
                        Throwable("submit page failed, e=${result.exceptionOrNull()}")
                    )
                )
            }
        }
    }

    //开始增强图片
    fun startCreateEnhanceImages(
        pageInfoList: List<ErasePageInfo>,
        photosPath: List<String>
    ) {
        // Guards direct callers. A mismatch produces one batch-level Error and no per-page
        // statuses.
        if (pageInfoList.size != photosPath.size) {
            scope.launch {
                emitStatus(
                    EraseRequestStatus.Error(
                        "KEY_CREATE_ERASE_BATCH_ID",
                        Throwable("pageInfo size is not equals photosPath size, pageInfo=${pageInfoList}, photosPath size=${photosPath}")
                    )
                )
            }
            return
        }
        // Each page gets its own coroutine, so pages are submitted in parallel, and their statuses
        // can interleave in any order. Pages and photos are paired by index.
        for (index in pageInfoList.indices) {
            val pageInfo = pageInfoList[index]
            val photoPath = photosPath[index]
            //开始请求解析
            scope.launch {
                //排队中
                emitStatus(EraseRequestStatus.Loading(pageInfo.pageId.toString()))
                // Failures in decoding, encoding or submitting all end up in this result and
                // become an Error status for this page.
                val result = runCatching {
                    //bitmap转base64
                    val base64 = BitmapUtils2.encodeBitmapToBase64Auto(
                        BitmapFactory.decodeFile(photoPath),
                        SearchMode.ERASE_HANDWRITING.tabQuality
                    )
                    // The pageInfo object is changed in place, so the encoded image stays attached
                    // to it for a later startRetryEnhanceImage call.
                    if (pageInfo.originalImg == null) {
                        pageInfo.originalImg = Image("", "", imageBase64 = base64)
                    } else {
                        pageInfo.originalImg?.imageBase64 = base64
                    }
                    TutorLogger.info(
                        "EraseHandWritingManager",
                        "startRequestEnhanceImages, " +
                                "pageIndex=${pageInfo.pageIndex}" +
                                ", pageId=${pageInfo.pageId}, originImgBase64 size=${pageInfo.originalImg?.imageBase64?.length}"
                    )
                    val submitPageReq = SubmitPageRequest(pageInfo = pageInfo)
                    val submitPageResponse =
                        QuestionSearchApiService.submitPageSync(submitPageReq)
                    submitPageResponse
                }
                val requestResult = result.getOrNull()
                if (requestResult?.statusInfo?.statusCode == 0) {
                    //成功
                    emitStatus(EraseRequestStatus.Success(pageInfo.pageId.toString(), localPath = photoPath, data = requestResult))
                } else {
                    //失败
                    emitStatus(
                        EraseRequestStatus.Error(
                            pageInfo.pageId.toString(),
                            Throwable("submit page failed, e=${result.exceptionOrNull()}")
                        )
                    )
                }
            }
        }
    }

    fun startGetEnhanceImages(
        pageInfoList: List<ErasePageInfo>?
    ) {
        // A null or empty list gives a single Error on the batch key instead of per-page statuses.
        if (pageInfoList.isNullOrEmpty()) {
            scope.launch {
                emitStatus(
                    EraseRequestStatus.Error(
                        "KEY_CREATE_ERASE_BATCH_ID",
                        Throwable("pageInfoList is empty, pageInfo=${pageInfoList}")
                    )
                )
            }
            return
        }
        for (index in pageInfoList.indices) {
            val pageInfo = pageInfoList[index]
            //开始请求解析
            scope.launch {
                //排队中
                emitStatus(EraseRequestStatus.Loading(pageInfo.pageId.toString()))
                val result = runCatching {
                    // Each page is fetched with its own single-item request, so one failed page
                    // does not hide the others.
                    val submitPageReq = GetPageResultRequest(listOf(pageInfo), null)
                    val getPageResultResponse =
                        QuestionSearchApiService.getPageResultSync(submitPageReq)
                    getPageResultResponse
                }
                val requestResult = result.getOrNull()
                // Only the first returned page is used, matching the single page that was sent.
                if (requestResult?.statusInfo?.statusCode == 0
                    && requestResult.pageInfoList.isNotEmpty()
                ) {
                    //成功
                    emitStatus(
                        EraseRequestStatus.Success(
                            pageInfo.pageId.toString(),
                            localPath = null,
                            data = SubmitPageResponse(
                                pageInfo = requestResult.pageInfoList.first(),
                                statusInfo = requestResult.statusInfo
                            )
                        )
                    )
                } else {
                    //失败
                    emitStatus(
                        EraseRequestStatus.Error(
                            pageInfo.pageId.toString(),
                            Throwable("submit page failed, e=${result.exceptionOrNull()}")
                        )
                    )
                }
            }
        }
    }

    //创建新的任务
    suspend fun createNewErase(photos: List<String>): CreateEraseResponse? {
        // The request carries only the page count. Any thrown exception becomes a null response.
        val result = runCatching {
            val createEraseRequest = CreateEraseRequest(photos.size.toLong())
            QuestionSearchApiService.createEraseSync(createEraseRequest)
        }
        val createEraseResponse = result.getOrNull()
        if (createEraseResponse?.statusInfo?.statusCode == 0
            && createEraseResponse.pageInfoList.isNotEmpty()
            && createEraseResponse.pageInfoList.size == photos.size
        ) {
            //成功
            emitStatus(EraseRequestStatus.Success(
                "KEY_CREATE_ERASE_BATCH_ID",
                localPath = null, data = createEraseResponse))
        } else {
            //失败
            emitStatus(EraseRequestStatus.Error("KEY_CREATE_ERASE_BATCH_ID",
                Throwable("create erase failed, e=${result.exceptionOrNull()}")))
        }
        // The response is returned even when it failed the check, for example on a size mismatch,
        // so callers must repeat the check.
        return createEraseResponse
    }

    //获取擦除历史
    suspend fun getErase(id: Long): CreateEraseResponse? {
        val result = runCatching {
            val getEraseRequest = GetEraseResultRequest(id)
            val getEraseResponse = QuestionSearchApiService.getEraseResultSync(getEraseRequest)
            // The fields are copied into CreateEraseResponse so the history path and the new-task
            // path return one type.
            CreateEraseResponse(
                eraseInfo = getEraseResponse.eraseInfo,
                pageInfoList = getEraseResponse.pageInfoList,
                statusInfo = getEraseResponse.statusInfo
            )
        }
        val createEraseResponse: CreateEraseResponse? = result.getOrNull()

        // Only the status code is checked here. Unlike createNewErase, there is no check on the
        // page count or on an empty list.
        if (createEraseResponse?.statusInfo?.statusCode == 0) {
            //成功
            emitStatus(EraseRequestStatus.Success(
                "KEY_CREATE_ERASE_BATCH_ID",
                localPath = null, data = createEraseResponse))
        } else {
            //失败
            emitStatus(EraseRequestStatus.Error("KEY_CREATE_ERASE_BATCH_ID",
                Throwable("get erase failed, e=${result.exceptionOrNull()}")))
        }
        return createEraseResponse
    }

    suspend fun emitStatus(
        status: EraseRequestStatus
    ) {
        // The map is written before the emit, so when a collector receives a status, statusMap
        // already holds it or a newer one for the same key.
        statusMap[status.key] = status
        statusFlow.emit(status)
    }


}
