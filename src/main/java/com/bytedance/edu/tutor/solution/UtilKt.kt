/*
 * Helpers that merge server updates into QuestionPiece objects in place, turn pieces into the rect
 * and wrapper entities used for display, and fetch cropped or stacked bitmaps through Fresco. Each
 * piece helper acts only when the incoming piece has the receiver's pieceId. updatePiece folds a
 * fresh piece in through mergeSearchResults. applyResultContent patches one search result from a
 * response whose text parts may be appended or overwritten. The geometry helpers reduce point
 * lists to bounding rectangles, which the entity conversions use for sub items, and
 * getConcatenatedBitmap runs two suspending fetches one after the other before drawing them into
 * one image.
 */
package com.bytedance.edu.tutor.solution

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.SystemApiHooks
import com.bytedance.edu.tutor.coroutine.resumeSafely
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.solution.c.CropRectTool
import com.bytedance.edu.tutor.solution.entity.MentalRectEntity
import com.bytedance.edu.tutor.solution.entity.QuestionPieceWrapper
import com.bytedance.edu.tutor.solution.entity.SubItemRectEntity
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ocr.base.kotlin.Point
import com.edu.k12.hippo.model.kotlin.Department
import com.edu.k12.hippo.model.kotlin.Subject
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ss.android.agilelogger.ALog
import hippo.api.common.question_search_common.kotlin.SearchStatus
import hippo.api.turing.question_search.detection.kotlin.ContentOperateType
import hippo.api.turing.question_search.detection.kotlin.ContentType
import hippo.api.turing.question_search.detection.kotlin.CorrectContent
import hippo.api.turing.question_search.detection.kotlin.GetQuestionPieceResultResponse
import hippo.api.turing.question_search.detection.kotlin.OptConfigContent
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.detection.kotlin.QuestionPieceSearchResult
import hippo.api.turing.question_search.detection.kotlin.QuestionPieceSubItem
import hippo.api.turing.question_search.detection.kotlin.ReasoningType
import hippo.api.turing.question_search.detection.kotlin.SimilarQuestionEntranceContent
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType
import hippo.message.ai_tutor_im.message.kotlin.Opt
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

/**
 * Copies the fields of piece into this one when both share a pieceId; a null piece or a different
 * id leaves this untouched. correctContent is replaced only when the incoming one is non-null, so
 * a piece that arrives without it keeps its previous correction. Search results go through
 * mergeSearchResults with this piece's list as the first argument, so result objects already held
 * here are reused wherever the incoming list has the same resultId.
 */
fun QuestionPiece.updatePiece(piece: QuestionPiece?) {
    // Every return path calls MethodCollector.o with the number given to MethodCollector.i at the
    // start; a new early return must do the same.
    MethodCollector.i(9856)
    if (piece == null || this.pieceId != piece.pieceId) {
        MethodCollector.o(9856)
        return
    }
    this.searchType = piece.searchType
    this.url = piece.url
    this.createTime = piece.createTime
    this.resultIds = piece.resultIds
    this.searchStatus = piece.searchStatus
    this.searchContent = piece.searchContent
    this.mentalCalcInfo = piece.mentalCalcInfo
    this.subject = piece.subject
    this.department = piece.department
    piece.correctContent?.let {
        this.correctContent = it
    }
    this.hwRemovalImg = piece.hwRemovalImg
    this.conversationId = piece.conversationId
    this.conversationId = piece.conversationId
    this.mentalCalcInfo = piece.mentalCalcInfo
    this.inWrongBook = piece.inWrongBook
    // The incoming list decides which results remain and in what order, so a result held here
    // whose id is missing from piece.searchResults is dropped; if either list is null, the other
    // is used as is.
    this.searchResults = mergeSearchResults(this.searchResults, piece.searchResults)
    MethodCollector.o(9856)
}

/**
 * Walks the incoming results in order and keeps an already known result with the same id in place of the incoming one.
 */
fun mergeSearchResults(
    newSearchResults: List<QuestionPieceSearchResult>?,
    oldSearchResults: List<QuestionPieceSearchResult>?
): List<QuestionPieceSearchResult>? {
    // With the parameters as named, the result follows oldSearchResults for order and membership
    // and takes the element from newSearchResults when the resultId matches. Example: old
    // [r1(id1), r2(id2)] and new [r2'(id2), r3(id3)] give [r1, r2']; r3 is not kept.
    MethodCollector.i(9921)
    if (oldSearchResults == null) {
        MethodCollector.o(9921)
        return newSearchResults
    }
    if (newSearchResults == null) {
        MethodCollector.o(9921)
        return oldSearchResults
    }
    val list = mutableListOf<QuestionPieceSearchResult>()
    oldSearchResults.forEachIndexed { index, result ->
        val existing = newSearchResults.firstOrNull { it.resultId == result.resultId }
        // index always equals the current list size, so each add appends. If newSearchResults
        // holds several entries with this id, the first one wins.
        if (existing != null) {
            list.add(index, existing)
        } else {
            list.add(index, result)
        }
    }
    MethodCollector.o(9921)
    return list
}

/**
 * A narrower form of updatePiece with the same pieceId check: only the correction (when non-null)
 * and the wrong-book flag are taken, and search results and all other fields stay as they are.
 */
fun QuestionPiece.updateCorrectContent(newPiece: QuestionPiece?) {
    MethodCollector.i(9924)
    if (newPiece == null || this.pieceId != newPiece.pieceId) {
        MethodCollector.o(9924)
        return
    }
    newPiece.correctContent?.let {
        this.correctContent = it
    }
    this.inWrongBook = newPiece.inWrongBook
    MethodCollector.o(9924)
}

/**
 * Patches a single search result in place from one response part, chosen by resp.contentType. The
 * target is the last entry in searchResults with this resultId. If no entry matches, every safe
 * call below does nothing and the part is dropped. CommonSetting and content types with no branch
 * change nothing.
 */
fun QuestionPiece.applyResultContent(resultId: Long?, resp: GetQuestionPieceResultResponse?) {
    MethodCollector.i(10000)
    if (resp?.contentType == null || resultId == null) {
        MethodCollector.o(10000)
        return
    }
    val result = searchResults?.lastOrNull { it.resultId == resultId }
    val resultType = resp.contentType
    val operateType = resp.operateType
    val content = resp.content
    when (resultType) {
        ContentType.AiQuestionDetail -> {
            result?.content?.aiQuestionDetailContent = resp.content?.aiQuestionDetailContent
        }
        ContentType.Base -> {
            result?.content?.baseContent = content?.baseContent
        }
        ContentType.Stem -> {
            result?.content?.stemContent = content?.stemContent
        }
        ContentType.Answer -> {
            // When the result has no answer yet, the whole incoming answer content is taken and
            // the call ends. The Append and Overwrite rules and the title update below therefore
            // apply only from the second answer part on.
            if (result?.content?.answerContent == null) {
                result?.content?.answerContent = resp.content?.answerContent
                MethodCollector.o(10000)
                return
            }
            when (operateType) {
                // Append concatenates text, and a missing incoming answer adds an empty string.
                // Example: a held answer "x = " and an incoming "3" give "x = 3".
                ContentOperateType.Append -> {
                    if (result?.content?.answerContent?.answer == null) {
                        result?.content?.answerContent?.answer = ""
                    }
                    result?.content?.answerContent?.let {
                        it.answer = it.answer + (content?.answerContent?.answer ?: "")
                    }
                }
                // Overwrite replaces the text even with null. Any other operate type keeps the
                // text but still refreshes the title and display type below.
                ContentOperateType.Overwrite -> {
                    result?.content?.answerContent?.answer = content?.answerContent?.answer
                }
                else -> {
                }
            }
            // Title and display type are always copied from the incoming part, so a part without
            // them clears the held values.
            result?.content?.answerContent?.answerTitle = content?.answerContent?.answerTitle
            result?.content?.answerContent?.answerDisplayType = content?.answerContent?.answerDisplayType
        }
        ContentType.Video -> {
            result?.content?.videoSegmentContent = content?.videoSegmentContent
        }
        ContentType.WholeResult -> {
            val wholeResultContent = resp.content
            // The whole content is swapped only when both the response content and the target
            // result exist.
            if (wholeResultContent != null && result != null) {
                result.content = wholeResultContent
            }
        }
        ContentType.CommonSetting -> {
        }
        ContentType.AnalysisTitle -> {
            // Only the title changes, and only when the result already has analysis content;
            // otherwise nothing is created.
            result?.content?.analysisContent?.analysisTitle = resp.content?.analysisContent?.analysisTitle
        }
        ContentType.Wiki -> {
            result?.content?.wikiContent = resp.content?.wikiContent
        }
        ContentType.Faq -> {
            result?.content?.faqContent = resp.content?.faqContent
        }
        ContentType.QaEntrance -> {
            result?.content?.liveTutorEntranceContent = resp.content?.liveTutorEntranceContent
            result?.content?.guideQaEntranceContent = resp.content?.guideQaEntranceContent
        }
        ContentType.Think -> {
            // Think and Analysis follow the same first-part, append and overwrite rules as Answer,
            // without the title refresh.
            if (result?.content?.thinkContent == null) {
                result?.content?.thinkContent = resp.content?.thinkContent
                MethodCollector.o(10000)
                return
            }
            when (operateType) {
                ContentOperateType.Append -> {
                    result?.content?.thinkContent?.let {
                        // A null held or incoming text counts as empty, so appending "b" to a null
                        // think gives "b".
                        it.think = (it.think ?: "") + (resp.content?.thinkContent?.think ?: "")
                    }
                }
                ContentOperateType.Overwrite -> {
                    result?.content?.thinkContent?.think = resp.content?.thinkContent?.think
                }
                else -> {
                }
            }
        }
        ContentType.Analysis -> {
            if (result?.content?.analysisContent == null) {
                result?.content?.analysisContent = resp.content?.analysisContent
                MethodCollector.o(10000)
                return
            }
            when (operateType) {
                ContentOperateType.Append -> {
                    result?.content?.analysisContent?.let {
                        it.analysis = (it.analysis ?: "") + (resp.content?.analysisContent?.analysis ?: "")
                    }
                }
                ContentOperateType.Overwrite -> {
                    result?.content?.analysisContent?.analysis = resp.content?.analysisContent?.analysis
                }
                else -> {
                }
            }
        }
        ContentType.SimilarQuestionEntrance -> {
            // A new entrance object is always built from the three incoming fields, so a response
            // without this content still replaces the entrance with one whose fields are all null.
            result?.content?.similarQuestionEntranceContent = SimilarQuestionEntranceContent(
                resp.content?.similarQuestionEntranceContent?.title,
                resp.content?.similarQuestionEntranceContent?.subTitle,
                resp.content?.similarQuestionEntranceContent?.schema
            )
        }
        ContentType.OtherGain -> {
            result?.content?.otherGainContent = resp.content?.otherGainContent
        }
        ContentType.WrongQuestion -> {
            result?.content?.wrongQuestionContent = resp.content?.wrongQuestionContent
        }
        else -> {
        }
    }
    MethodCollector.o(10000)
}

/**
 * Replaces every field with those of newPiece when the pieceIds match. Unlike updatePiece,
 * correctContent and searchResults are taken as they come, even when null, with no merging. The
 * pos, resultIds and searchResults lists are copied into new lists, so later changes to newPiece's
 * lists don't show here, though their elements are shared; a null list becomes empty.
 */
fun QuestionPiece.copyPiece(newPiece: QuestionPiece) {
    MethodCollector.i(10001)
    if (pieceId != newPiece.pieceId) {
        MethodCollector.o(10001)
        return
    }
    pieceId = newPiece.pieceId
    url = newPiece.url
    pos = newPiece.pos?.toMutableList() ?: emptyList()
    detectionId = newPiece.detectionId
    createTime = newPiece.createTime
    resultIds = newPiece.resultIds?.toMutableList() ?: emptyList()
    // Enum values are looked up again by their raw value; values unknown to findByValue become
    // Unknown.
    searchStatus = SearchStatus.findByValue(newPiece.searchStatus.value) ?: SearchStatus.Unknown
    subject = Subject.findByValue(newPiece.subject.value) ?: Subject.Unknown
    department = Department.findByValue(newPiece.department.value) ?: Department.Unknown
    searchType = QuestionSearchType.findByValue(newPiece.searchType.value) ?: QuestionSearchType.Unknown
    searchContent = newPiece.searchContent
    correctContent = newPiece.correctContent
    conversationId = newPiece.conversationId
    inWrongBook = newPiece.inWrongBook
    hwRemovalImg = newPiece.hwRemovalImg
    searchResults = newPiece.searchResults?.toMutableList() ?: emptyList()
    mentalCalcInfo = newPiece.mentalCalcInfo
    MethodCollector.o(10001)
}

/**
 * Animates alpha to 0 over duration milliseconds, then runs onAnimationEnd and hides the view. A
 * null view, a view that isn't VISIBLE, or one whose alpha is already 0 is left alone, and in that
 * case onAnimationEnd is never called.
 */
fun View?.fadeOutView(duration: Long = 300L, onAnimationEnd: (() -> Unit)? = null) {
    MethodCollector.i(10079)
    // For a null receiver this is false and this?.alpha is null, so the outer check passes and
    // only the inner null check stops the call.
    val invisible = this != null && this.visibility != View.VISIBLE
    if (!invisible && this?.alpha != 0.0f) {
        if (this != null) {
            animate()?.alpha(0.0f)?.setDuration(duration)?.withEndAction {
                onAnimationEnd?.invoke()
                hide()
            }?.start()
        }
    }
    MethodCollector.o(10079)
}

/**
 * Alpha is restored to 1 before showing, because fadeOutView leaves the view at alpha 0.
 */
fun View?.showView() {
    MethodCollector.i(10154)
    this?.alpha = 1.0f
    this?.show()
    MethodCollector.o(10154)
}

/**
 * Flattens nested JSON objects into a single key/value map.
 */
fun flattenJson(jsonObject: JSONObject?): Map<String, String> {
    // Recurses into each value that is a JSON object and keeps only the leaf keys, without the
    // parent key as a prefix. Example: {"a":1,"b":{"c":"x"}} gives {a="1", c="x"}. A leaf key seen
    // more than once keeps the value written last. An array is not an object, so optString stores
    // it as its JSON text.
    MethodCollector.i(10159)
    if (jsonObject == null) {
        val map = mutableMapOf<String, String>()
        MethodCollector.o(10159)
        return map
    }
    val keys = jsonObject.keys()
    val map = HashMap<String, String>()
    while (keys.hasNext()) {
        val key = keys.next()
        if (jsonObject.optJSONObject(key) != null) {
            try {
                map.putAll(flattenJson(jsonObject.optJSONObject(key)))
            } catch (e: NullPointerException) {
                SystemApiHooks.logError("JsonExt", "handle $key error: ${e.message}")
            }
            continue
        }
        val value = jsonObject.optString(key)
        map[key] = value
    }
    MethodCollector.o(10159)
    return map
}

/**
 * Maps only the codes listed here. Any other code, such as 1 or 7, gives Unknown, and findByValue
 * is not consulted as it is in searchStatusOf.
 */
fun searchStatusFromCode(code: Int): SearchStatus {
    return when (code) {
        0 -> SearchStatus.Unknown
        2 -> SearchStatus.Generating
        3 -> SearchStatus.StreamReady
        4 -> SearchStatus.AnalysisGenerated
        5 -> SearchStatus.Completed
        11 -> SearchStatus.NoContent
        12 -> SearchStatus.LLMErr
        13 -> SearchStatus.NotAIProblemSolving
        else -> SearchStatus.Unknown
    }
}

/**
 * Smallest axis-aligned rectangle holding all points, with each side found by a separate min or
 * max. A null or empty list gives an all-zero rect. Fractional coordinates are cut by toInt, not
 * rounded: points (1.7, 2.0) and (5.9, 8.4) give left 1, top 2, right 5 and bottom 8.
 */
fun List<Point>?.boundingRect(): Rect {
    val rect = Rect()
    rect.left = this?.minOfOrNull { it.x }?.toInt() ?: 0
    rect.right = this?.maxOfOrNull { it.x }?.toInt() ?: 0
    rect.top = this?.minOfOrNull { it.y }?.toInt() ?: 0
    rect.bottom = this?.maxOfOrNull { it.y }?.toInt() ?: 0
    return rect
}

/**
 * Same bounds as boundingRect but keeping fractions, so the points above give left 1.7, top 2.0,
 * right 5.9 and bottom 8.4.
 */
fun List<Point>?.boundingRectF(): RectF {
    val rectF = RectF()
    rectF.left = this?.minOfOrNull { it.x }?.toFloat() ?: 0.0f
    rectF.right = this?.maxOfOrNull { it.x }?.toFloat() ?: 0.0f
    rectF.top = this?.minOfOrNull { it.y }?.toFloat() ?: 0.0f
    rectF.bottom = this?.maxOfOrNull { it.y }?.toFloat() ?: 0.0f
    return rectF
}

/**
 * Builds one wrapper per piece, in list order and with its list index, carrying its correction
 * status, its mental-calculation sub item rects and its correction sub item rects. The last flag
 * is true only when searchContent.subPos is non-null and non-empty. Example: pieces [A, B, C]
 * where only B has sub positions give [A(0), B(1), C(2), B(1)], and the last B entry carries no
 * rects.
 */
fun List<QuestionPiece>.toPieceEntities(): List<QuestionPieceWrapper> {
    val list = mutableListOf<QuestionPieceWrapper>()
    list.addAll(mapIndexed { index, piece ->
        QuestionPieceWrapper(
            piece.pieceId,
            index,
            piece.searchType,
            piece.correctContent?.status,
            piece.mentalCalcInfo?.toSubItemEntities(piece.pieceId, index, piece.searchType),
            piece.correctContent?.subItemRects,
            piece.searchContent?.subPos?.isEmpty() == false
        )
    })
    // Pieces with sub questions get an extra entry appended after all pieces
    mapIndexed { index, piece ->
        if (!piece.searchContent?.subPos.isNullOrEmpty()) {
            // Extra entries reuse the piece's own index, so two entries in the result can share an
            // index.
            list.add(
                QuestionPieceWrapper(
                    piece.pieceId,
                    index,
                    piece.searchType,
                    piece.correctContent?.status,
                    null,
                    null,
                    true
                )
            )
        }
    }
    return list
}

/**
 * Each sub item becomes one entity holding its own index, the index of its piece and the piece's
 * search type. A sub item without pos gets a null rect.
 */
fun List<QuestionPieceSubItem>.toSubItemEntities(
    pieceId: Long?,
    pieceIndex: Int,
    type: QuestionSearchType
): List<MentalRectEntity> {
    return mapIndexed { index, subItem ->
        MentalRectEntity(
            pieceId,
            subItem.pos?.boundingRectF(),
            subItem.correctContent?.status,
            pieceIndex,
            index,
            type
        )
    }
}

/**
 * Null when subItems is null. pos is passed to boundingRectF even when null, so a sub item without
 * positions gets an all-zero rect here rather than the null rect that toSubItemEntities gives.
 */
val CorrectContent.subItemRects: List<SubItemRectEntity>?
    get() = subItems?.mapIndexed { _, subItem ->
        SubItemRectEntity(subItem.pos.boundingRectF(), subItem.correctContent?.status)
    }

fun View.setDrawableBackground(context: Context, resId: Int) {
    // The drawable is resolved with a null theme, so theme attributes inside it are not applied.
    background = ResourcesCompat.getDrawable(context.resources, resId, null)
}

fun isReasoningOn(reasoningType: ReasoningType?): Boolean {
    // A null type counts as off.
    return reasoningType == ReasoningType.ReasoningTypeON
}

/**
 * Converts between the two types by writing optContent to JSON and reading it back as Opt with
 * Gson, so only fields whose JSON names match in both types carry over. Any Throwable in either
 * step yields null.
 */
fun parseOptConfig(optContent: OptConfigContent?): Opt? {
    return try {
        val json = JsonConverter.toJson(optContent)
        Gson().fromJson<Opt>(json, object : TypeToken<Opt>() {}.type)
    } catch (e: Throwable) {
        null
    }
}

/**
 * Suspends until Fresco delivers the decoded image for url, cropped to cropRect by a postprocessor
 * when one is given. It resumes with a copy of the delivered bitmap, or with null when the fetch
 * fails. The callbacks run on whatever thread the pipeline calls them from, because
 * CallerThreadExecutor adds no thread switch.
 */
suspend fun getCroppedBitmap(url: String?, cropRect: Rect?): Bitmap? {
    ALog.i("getCroppedBitmap", "getCroppedBitmap")
    return suspendCancellableCoroutine { cont ->
        val request = if (cropRect == null) {
            ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build()
        } else {
            ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(CropRectTool.CropRectProcessor(cropRect))
                .build()
        }
        val imagePipeline = Fresco.getImagePipeline()
        val dataSource = imagePipeline.fetchDecodedImage(request, null)
        dataSource.subscribe(object : BaseBitmapDataSubscriber() {
            // A bitmap without a config is copied as ARGB_8888, and the copy is immutable.
            override fun onNewResultImpl(bitmap: Bitmap?) {
                // The pipeline releases its bitmap once this callback returns, so a copy is handed on.
                cont.resumeSafely(bitmap?.let { it.copy(it.config ?: Bitmap.Config.ARGB_8888, false) })
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                cont.resumeSafely(null)
                ALog.i("getCroppedBitmap", "onFailureImpl")
            }

            override fun onCancellation(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                super.onCancellation(dataSource)
            }
        }, CallerThreadExecutor.getInstance())
        // Cancelling the coroutine closes the data source, which cancels the request and releases
        // its pipeline resources.
        cont.invokeOnCancellation {
            dataSource.close()
        }
    }
}

/**
 * Fetches url twice, one fetch after the other, once per rect, and stacks the second crop under
 * the first. Without rect2 the first crop is returned alone, and it may be null. With rect2, a
 * failure of either fetch returns null. A null rect1 with a non-null rect2 puts the full image on
 * top.
 */
suspend fun getConcatenatedBitmap(url: String?, rect1: Rect?, rect2: Rect?): Bitmap? {
    val bitmap1 = getCroppedBitmap(url, rect1)
    if (rect2 == null) {
        return bitmap1
    }
    val bitmap2 = getCroppedBitmap(url, rect2)
    ALog.e(
        "cb_test",
        "bitmap2 width: ${bitmap2?.width}, bitmap2 height: ${bitmap2?.height},rect2 width:${rect2.width()},rect2 height:${rect2.height()}"
    )
    if (bitmap1 != null && bitmap2 != null) {
        return concatBitmap(bitmap1, bitmap2)
    }
    return null
}

/**
 * Draws the second bitmap below the first one on a white background.
 */
private fun concatBitmap(bitmap1: Bitmap, bitmap2: Bitmap): Bitmap {
    val width1 = bitmap1.width
    val height1 = bitmap1.height
    val width2 = bitmap2.width
    val height2 = bitmap2.height
    // The result is as wide as the wider image and as tall as both together, and both images are
    // left-aligned. Example: 100x50 over 80x30 gives 100x80, with the second image at y = 50 and
    // the strip from x 80 to 100 below it left white. RGB_565 has no alpha channel, so transparent
    // pixels end up drawn over white.
    val newBitmap = Bitmap.createBitmap(Math.max(width1, width2), height2 + height1, Bitmap.Config.RGB_565)
    val canvas = Canvas(newBitmap)
    canvas.drawColor(Color.WHITE)
    canvas.drawBitmap(bitmap1, 0.0f, 0.0f, null)
    canvas.drawBitmap(bitmap2, 0.0f, height1.toFloat(), null)
    return newBitmap
}

/** The search status with this wire value; a value the app doesn't know is Unknown. */
fun searchStatusOf(value: Int): SearchStatus = SearchStatus.findByValue(value) ?: SearchStatus.Unknown
