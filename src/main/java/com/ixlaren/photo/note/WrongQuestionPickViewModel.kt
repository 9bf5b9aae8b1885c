/*
 * Collects the crop boxes a user picked from a photo search, including any the user resized, and
 * uploads them with the whole photo as one wrong-book search request. finishEdit stores a resized
 * box under editIndex in bitmap pixels. buildSearchContents later prefers that stored box over the
 * payload's own data and crops it fresh from originBitmap. saveToNoteBook needs a login: without
 * one it sets pendingSave and asks for login, and the callback registered in init reruns the save
 * once the session reports enabled. Observers see progress and outcome only through statusLiveData
 * as START, SUCCESS or ERROR.
 */
package com.ixlaren.photo.note

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.SessionListener
import com.bytedance.edu.tutor.camera.metrics.CameraMetricsManager
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Image
import com.edu.k12.hippo.model.kotlin.Term
import com.ixlaren.photo.crop.RectAndIndex
import com.ixlaren.photo.crop.rectToPoints
import com.ixlaren.photo.model.LoadingStatus
import com.ixlaren.photo.process.PhotoSearchViewModel
import com.ixlaren.photo.process.SearchPayload
import com.ixlaren.photo.upload.BitmapUtils
import com.ixlaren.photo.upload.BitmapUtils2
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionSearchRequest
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookSearchContent
import hippo.api.common.question_search_common.kotlin.RotatedInfo
import hippo.api.common.question_search_common.kotlin.SearchContent
import hippo.api.common.question_search_common.kotlin.SearchContentType

class WrongQuestionPickViewModel : ViewModel() {


    companion object {
        private const val TAG: String = "WrongQuestionPickViewModel"
    }

    /**
     * Supplies the crop boxes, the per-index payload data and the search mode quality; when null,
     * no contents are built and the save ends in ERROR.
     */
    var searchViewModel: PhotoSearchViewModel? = null
    var photoProcessor: SearchPayload? = null
    /**
     * Index of the box currently being resized; finishEdit records nothing while it is null.
     */
    var editIndex: Int? = null

    /**
     * Both bitmaps are cropped with the same pixel rects; when handwritingBitmap is null or
     * recycled, each piece reuses its plain crop in place of a handwriting crop.
     */
    var handwritingBitmap: Bitmap? = null
    var originBitmap: Bitmap? = null
    var subjectValue: Int? = null
    /**
     * termValue and gradeValue go through Term.findByValue and Grade.findByValue when the request
     * is built; subjectValue is sent as is and replaced by the server's subject on success.
     */
    var termValue: Int = 0
    var gradeValue: Int = 0

    /**
     * Set when a save is attempted without login; the login callback reruns saveToNoteBook and
     * then clears it.
     */
    var pendingSave: Boolean = false
    /**
     * Maps each payload crop box to its piece index; a box missing here is never uploaded, because
     * the filter in buildSearchContents finds no index for it.
     */
    val rect2Index = mutableMapOf<Rect, Int>()

    // 记录用户扩选过的 index
    private val editedIndexes = mutableSetOf<Int>()
    /**
     * Indexes chosen for upload; upload order follows the payload's cropBoxes, not the order in
     * which indexes were added.
     */
    val selectedIndexes: MutableSet<Int> = hashSetOf()
    val questionIds = mutableListOf<Long>()

    // 记录用户修改后的最新 rect（key=index）
    var editedRects: MutableMap<Int, Rect> = hashMapOf()


    /**
     * First source for the size used to scale edited boxes; the payload's offsetBitmap is the
     * fallback.
     */
    var bitmapLiveData = MutableLiveData<Bitmap>()

    // 保存状态，错误消息
    var statusLiveData = MutableLiveData<LoadingStatus>()

    /**
     * Keyed by editIndex, not by rectAndIndex.index, which is only logged; a second edit of the
     * same index overwrites the stored rect.
     */
    fun finishEdit(rectAndIndex: RectAndIndex) {
        // 记录扩选图片
        editIndex?.let {
            editedIndexes.add(it)
            // 记录 RectF 的 Rect
            editedRects[it] = mapToBitmapRect(rectAndIndex.rectF)
        }

        ALog.d(TAG, "finish edit ${rectAndIndex.index}  $editedRects")
    }

    /**
     * Treats rectF as fractions of the bitmap size: for a 1000x800 bitmap, (0.1, 0.25, 0.5, 0.75)
     * becomes (100, 200, 500, 600). roundOut floors left and top and ceils right and bottom, so
     * fractional edges widen the box. With no bitmap, the raw values are rounded out unscaled.
     */
    private fun mapToBitmapRect(rectF: RectF): Rect {
        val bitmap = bitmapLiveData.value ?: photoProcessor?.offsetBitmap?.bitmap ?: return Rect().apply { rectF.roundOut(this) }

        val width = bitmap.width
        val height = bitmap.height
        val left = rectF.left * width
        val top = rectF.top * height
        val right = rectF.right * width
        val bottom = rectF.bottom * height

        val bitmapRect = RectF(left, top, right, bottom)

        val result = Rect()
        bitmapRect.roundOut(result)

        // Angle 0 falls to the else branch, so the rect comes back unchanged.
        return rotateRect(result, 0f)
    }

    /**
     * Uses the source bitmap's height for 90 and its width for 270, both 0 when no bitmap exists;
     * any other angle returns the same Rect object.
     */
    private fun rotateRect(rect: Rect, rotationAngle: Float): Rect {
        val bitmap = bitmapLiveData.value ?: photoProcessor?.offsetBitmap?.bitmap
        val originalHeight = bitmap?.height ?: 0
        val originalWidth = bitmap?.width ?: 0
        return when (rotationAngle) {
            // With height 800, Rect(100, 200, 500, 600) becomes Rect(200, 300, 600, 700).
            90f -> {
                // 原来的左上角变为右上角
                Rect(
                    rect.top,
                    originalHeight - rect.right,    // 新的top = 原来的right
                    rect.bottom,
                    originalHeight - rect.left        // 新的bottom = 原来的left
                )
            }
            // With width 1000, Rect(100, 200, 500, 600) becomes Rect(400, 100, 800, 500).
            270f -> {
                // 原来的左上角变为左下角
                Rect(
                    originalWidth - rect.bottom,        // 新的left = 原来的bottom
                    rect.left,
                    originalWidth - rect.top,     // 新的right = 原来的top
                    rect.right
                )
            }
            else -> rect
        }
    }

    // 最终保存到后端
    fun saveToNoteBook() {
        // Without login the save is deferred, not failed: no status is posted, and loginCallback
        // resumes it.
        val isLogin = getService<AccountService>()?.isLogin() == true
        if (!isLogin) {
            pendingSave = true
            getService<AccountService>()?.gotoLogin(false)
            ALog.d(TAG, "goto login")
            return
        }
        // buildSearchContents checks originBitmap again and also rejects a recycled bitmap, which
        // then surfaces as the empty-list ERROR below.
        if (originBitmap == null) {
            ALog.e(TAG, "originBitmap is null")
            statusLiveData.postValue(LoadingStatus.ERROR)
            return
        }
        ALog.d(TAG, "saveToNoteBook")
        statusLiveData.postValue(LoadingStatus.START)
        // 先build
        viewModelApiCall {
            val wrongBookSearchContents = mutableListOf<WrongBookSearchContent>()
            // Falls back to 70 when no search mode is set; the same value compresses every crop
            // and the full photo, and it is reported as compression_factor 0.7.
            val quality = searchViewModel?.searchMode?.tabQuality ?: 70
            wrongBookSearchContents.addAll(buildSearchContents(quality))
            // An empty list means no selected box could be built, for example because nothing is
            // selected or there is no payload; the request is then not sent.
            if (wrongBookSearchContents.isEmpty()) {
                ALog.e(TAG, "wrongBookSearchContents is isEmpty")
                statusLiveData.postValue(LoadingStatus.ERROR)
                return@viewModelApiCall
            }
            request {
                //原图base64
                val bitmap = searchViewModel?.searchPayload?.getOriginalBitmap()?.bitmap
                val w = bitmap?.width
                val h = bitmap?.height
                val base64 = BitmapUtils2.encodeBitmapToBase64Auto(bitmap, quality)

                val image = listOf(Image("", "", w, h, imageBase64 = base64))
                val searchContent = SearchContent(image, null, null, null, type = SearchContentType.Image)
                CameraMetricsManager.addMetric("compression_factor", quality / 100.0)
                CameraMetricsManager.reportCameraMetrics()
                val term = Term.findByValue(termValue)
                val grade = Grade.findByValue(gradeValue)
                val wrongBookQuestionSearchRequest =
                    WrongBookQuestionSearchRequest(wrongBookSearchContents, searchContent, true, subjectValue, grade, term, questionIds)
                val response = BrisaBexApiService.wrongBookQuestionSearch(wrongBookQuestionSearchRequest)
                // A non-success status counts as failure even though the call returned; thrown
                // errors go to onError instead.
                if (response.statusInfo.isSuccess()) {
                    subjectValue = response.subject?.value
                    statusLiveData.postValue(LoadingStatus.SUCCESS)
                } else {
                    ALog.e(TAG, "saveToNoteBook error ${response.statusInfo.statusMsg}")
                    statusLiveData.postValue(LoadingStatus.ERROR)
                }
            }
            onError {
                ALog.e(TAG, "saveToNoteBook error ${it.message}")
                statusLiveData.postValue(LoadingStatus.ERROR)
            }
        }
    }

    /**
     * Builds one entry per selected box: searchContent holds the piece image, and
     * searchContentWithoutAns holds the matching crop of handwritingBitmap, or the same piece
     * content when there is none. Edited pieces are cut fresh from originBitmap; untouched pieces
     * reuse the payload's stored per-index data.
     */
    fun buildSearchContents(quality: Int): List<WrongBookSearchContent> {
        if (originBitmap == null || originBitmap?.isRecycled == true) {
            return mutableListOf()
        }
        val wrongBookSearchContents = mutableListOf<WrongBookSearchContent>()
        // ========== 1. 切割图片 ==========
        val boxes = searchViewModel?.searchPayload?.cropBoxes?.filter { box ->
            val realIndex = rect2Index[box]
            selectedIndexes.contains(realIndex)
        } ?: return wrongBookSearchContents
        boxes.forEach { box ->
            val index = rect2Index[box] ?: return@forEach
            if (editedIndexes.contains(index)) {
                // Falls back to the payload box when the index is marked edited but no rect was
                // stored.
                val rect = editedRects[index] ?: box
                ALog.d("SearchPayload", "handlerMultiPieceList index=$index 修改过框 $rect 原框 $box")
                //被扩选 进行实时切图
                val cropBitmap = BitmapUtils.cropBitmap(originBitmap!!, rect)
                val width = cropBitmap?.width
                val height = cropBitmap?.height
                val cropBase64 = BitmapUtils2.encodeBitmapToBase64Auto(cropBitmap, quality)
                val image = listOf(Image("", "", width, height, imageBase64 = cropBase64))
                // The contour comes from the edited rect, so it matches the image just cut.
                val wrongBookContourInfo = rectToPoints(rect)
                val wrongBookSearchContent = SearchContent(image, null, wrongBookContourInfo, null, type = SearchContentType.Image)

                // The handwriting crop uses the same rect, so both images cover the same area.
                val handwriting = if (handwritingBitmap != null && handwritingBitmap?.isRecycled != true) {
                    ALog.d("SearchPayload", "裁剪去手写图 $rect")
                    val cropBitmap = BitmapUtils.cropBitmap(handwritingBitmap!!, rect)
                    val width = cropBitmap?.width
                    val height = cropBitmap?.height
                    val cropBase64 = BitmapUtils2.encodeBitmapToBase64Auto(cropBitmap, quality)
                    val image = listOf(Image("", "", width, height, imageBase64 = cropBase64))
                    val wrongBookContourInfo = rectToPoints(rect)
                    val handwritingSearchContent =
                        SearchContent(image, null, wrongBookContourInfo, null, type = SearchContentType.Image)
                    handwritingSearchContent
                } else { // 没有手迹图，就用切图
                    ALog.e("SearchPayload", "没有去手写图")
                    wrongBookSearchContent
                }
                wrongBookSearchContents.add(WrongBookSearchContent(searchContent = wrongBookSearchContent, searchContentWithoutAns = handwriting))
            } else {
                ALog.d("SearchPayload", "handlerMultiPieceList index=$index 没有修改过 $box")
                val searchPayload = searchViewModel?.searchPayload

                // ===== 基本字段 =====
                val points = searchPayload?.pointLists?.getOrNull(index) ?: emptyList()
                val scoreNumber = (searchPayload?.scores?.getOrNull(index) ?: 0f).toDouble()

                // Only this bitmap's size is used; the image data itself is the stored string from
                // texts.
                val localBitmap = searchPayload?.bitmaps?.getOrNull(index)
                // Only unedited pieces carry RotatedInfo, with the stored score passed as its
                // radian.
                val rotatedInfo = RotatedInfo(rotatedPos = points, radian = scoreNumber)

                // ===== wrongBookSearchContent：原内容图片 =====
                val w1 = localBitmap?.width ?: null
                val h1 = localBitmap?.height ?: null
                val base64Content = searchPayload?.texts?.getOrNull(index)
                val image = listOf(Image("", "", w1, h1, imageBase64 = base64Content))
                val wrongBookContourInfo = rectToPoints(box)

                val wrongBookSearchContent =
                    SearchContent(image, null, wrongBookContourInfo, rotatedInfo, type = SearchContentType.Image)

                // ===== handwritingContent：切去手写的图片 =====
                val handwritingBitmap = handwritingBitmap
                val handwritingSearchContent = if (handwritingBitmap != null && handwritingBitmap.isRecycled != true) {
                    val cropBitmap = BitmapUtils.cropBitmap(handwritingBitmap, box)
                    val w2 = cropBitmap?.width
                    val h2 = cropBitmap?.height
                    val base64 = BitmapUtils2.encodeBitmapToBase64Auto(cropBitmap, quality)
                    val image2 = listOf(Image("", "", w2, h2, imageBase64 = base64))
                    val wrongBookContourInfo2 = rectToPoints(box)
                    SearchContent(image2, null, wrongBookContourInfo2, null, type = SearchContentType.Image)
                } else
                    wrongBookSearchContent
                wrongBookSearchContents.add(WrongBookSearchContent(searchContent = wrongBookSearchContent, searchContentWithoutAns = handwritingSearchContent))
            }
        }
        return wrongBookSearchContents
    }

    /**
     * Unregisters the callback added in init so the account service stops calling into a cleared
     * model.
     */
    override fun onCleared() {
        super.onCleared()
        getService<AccountService>()?.unRegisterLoginStateCallback(loginCallback)
    }

    /**
     * Must stay declared above init: properties and init blocks run in source order, so a higher
     * init would register a null callback.
     */
    private val loginCallback = object : SessionListener {
        override fun setEnabled(enable: Boolean) {
            // Only setEnabled reacts; clearing the flag after the retry stops a later signal from
            // saving again.
            if (pendingSave) {
                saveToNoteBook()
            }
            pendingSave = false
        }

        override fun logout(msg: String?) {}

        override fun onStart() {}

        override fun onFinish() {}

        override fun reset() {}

    }

    init {
        getService<AccountService>()?.registerLoginStateCallback(loginCallback)
    }

    /**
     * toString on the nullable answerText turns a missing value into the text "null".
     */
    fun buildLogParams(): Map<String, String> {
        return mapOf(
            "page_name" to "wrong_question_record",
            "sub_page_name" to "",
            "query_id" to (searchViewModel?.searchPayload?.answerText).toString()
        )
    }
}
