/*
 * Opens the screen for a tapped study-history record. openScheme reads the record's scheme URI
 * into a map of query parameters and then branches on the record type. Live-tutor, math-practice
 * and handwriting-erase records go through their own launchers and return. Other records are
 * opened by Router with the scheme; picture-translation records first cache their result and have
 * the translation appended. Routed records can also receive a camera-origin flag and image
 * parameters before the route is opened for a result under the caller's request code.
 */
package com.jalmeria.historyv2.util

import android.content.Context
import android.net.Uri
import com.bytedance.edu.tutor.gson.GsonFactory
import com.bytedance.edu.tutor.handwriting.manager.EraseHandWritingManager
import com.bytedance.edu.tutor.phototranslate.VlmPhotoTrans
import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.roma.LiveTutorSchemeModel
import com.bytedance.edu.tutor.roma.OralReportSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.bytedance.router.Router
import com.bytedance.rpc.model.kotlin.StudyRecordTypeV2
import com.edu.k12.hippo.model.kotlin.Image
import com.ss.android.agilelogger.ALog
import com.jalmeria.historyv2.model.StudyHistoryUiItem.BaseUiTypeItem
import com.jalmeria.historyv2.model.StudyHistoryUiItem.ImageTypeItem
import hippo.api.ai_tutor.biz.kotlin.LiveTutorQueryType
import hippo.api.ai_tutor.biz.kotlin.LiveTutorTabNewQueryParams
import hippo.api.ai_tutor.biz.kotlin.LiveTutorV2Params
import hippo.api.ai_tutor.biz.kotlin.TutorEntranceType
import hippo.api.common.question_search_common.kotlin.SearchContent
import hippo.api.common.question_search_common.kotlin.SearchContentType
import hippo.api.turing.question_search.detection.kotlin.CreateDetectionContent
import hippo.api.turing.question_search.detection.kotlin.DetectionType

object StudyHistoryNavigateUtils {

    fun openScheme(
        context: Context,
        scheme: String,
        requestCode: Int,
        item: BaseUiTypeItem,
        enterFrom: String?
    ) {
        // runCatching is inline, so each return inside it leaves openScheme directly. Any
        // exception thrown while parsing or routing is caught and dropped, and nothing opens.
        runCatching {
            ALog.i("StudyHistoryNavigateUtils", "StudyHistoryNavigateUtils.openScheme: $scheme")
            if (scheme.isEmpty()) {
                return
            }
            val uri = Uri.parse(scheme)
            // Each query name gives one entry holding its decoded first value. Names whose value
            // is null are skipped, and a URI without a query gives an empty map.
            val orProperties = buildMap {
                uri.queryParameterNames?.forEach {
                    val value = uri.getQueryParameter(it) ?: return@forEach
                    put(it, value)
                }
            }
            var currentScheme = scheme
            if (item.recordType == StudyRecordTypeV2.LiveTutor) {
                // A missing or non-numeric tutorId falls back to 0, giving the key "0".
                val tutorId = orProperties["tutorId"]?.toLongOrNull() ?: 0L
                val text = orProperties["text"]
                // Non-image records use an empty URL, yet the detection content below still
                // carries one Image entry, typed as Text.
                val imageUrl = if (item is ImageTypeItem) item.imageUrl else ""
                val detectionContent = CreateDetectionContent(
                    detectionContent = SearchContent(
                        image = listOf(
                            Image(
                                imageUri = imageUrl,
                                imageUrl = imageUrl
                            )
                        ),
                        type = if (item is ImageTypeItem)
                            SearchContentType.Image else SearchContentType.Text
                    ),
                    detectionType = DetectionType.LiveTutorTab
                )
                val model = LiveTutorSchemeModel(
                    enterFrom = "learning_record",
                    paramsKey = "$tutorId"
                )
                // The params are stored under the same key string the model carries as paramsKey,
                // before openRoma runs, so both must use "$tutorId".
                LiveTutorSchemeModel.putLiveTutorParams(
                    key = "$tutorId",
                    params = LiveTutorV2Params(
                        tutorEntranceType = TutorEntranceType.History.value,
                        liveTutorId = tutorId,
                        newQueryParams = LiveTutorTabNewQueryParams(
                            queryType = if (RichTextChecker.ResourceUrlValidator.isValid(text)) {
                                LiveTutorQueryType.Text.value
                            } else {
                                LiveTutorQueryType.Image.value
                            },
                            createDetectionContent = detectionContent,
                            userTextQuery = text
                        )
                    )
                )
                SchemeRouter.openRoma(model, context)
                return
            } else if (item.recordType == StudyRecordTypeV2.MathPractice) {
                // Missing or unparsable values fall back to 0 or an empty string, so the report
                // still opens with zeros.
                val exerciseId = orProperties["exercise_id"]?.toLongOrNull() ?: 0L
                val knowledgePointId = orProperties["knowledge_point_id"] ?: ""
                val knowledgePointName = orProperties["knowledge_point_name"] ?: ""
                val knowledgeQuestionNum = orProperties["knowledge_question_num"]?.toIntOrNull() ?: 0
                val practceNumCorrect = orProperties["practce_num_correct"]?.toIntOrNull() ?: 0

                // The wrong count is derived rather than read: knowledge_question_num 10 and
                // practce_num_correct 7 give practce_num_wrong "3".
                val customParams = mapOf(
                    "knowledge_point_id" to knowledgePointId,
                    "knowledge_point_name" to knowledgePointName,
                    "knowledge_question_num" to knowledgeQuestionNum.toString(),
                    "practce_num_correct" to practceNumCorrect.toString(),
                    "practce_num_wrong" to (knowledgeQuestionNum - practceNumCorrect).toString()
                )
                SchemeRouter.openRoma(
                    OralReportSchemeModel(
                        exerciseId = exerciseId,
                        schemaExtraParams = customParams
                    ),
                    context
                )
                return
            } else if (item.recordType == StudyRecordTypeV2.HandwriteErase) {
                // A missing or non-numeric key_erase_id falls back to 0 before the erase screen is
                // started.
                val eraseId = orProperties["key_erase_id"]?.toLongOrNull() ?: 0L
                EraseHandWritingManager.startGetErase(context, eraseId)
                return
            } else if (item.recordType == StudyRecordTypeV2.PicTranslate) {
                // Unlike the three branches above, this one does not return. It only prepares
                // currentScheme and then continues to the shared Router path below.
                VlmPhotoTrans.cacheVlmResult(item.vlmTranslateResult)
                // The cache is filled before the route is built. The encoded JSON is joined onto the
                // scheme's query string, which is started with "?" when the scheme has none.
                currentScheme = "$scheme${if (uri.encodedQuery == null) "?" else "&"}paragraph_trans_res=${Uri.encode(GsonFactory.toJson(item.translateResult))}"
            } else if (item.recordType == StudyRecordTypeV2.QuestionPaper) {
            }
            ALog.i("StudyHistoryNavigateUtils", "SmartRouter.buildRoute: $currentScheme")
            // currentScheme equals the incoming scheme for every record type except picture
            // translation.
            val routeBuilder = Router.buildRoute(context, currentScheme)
            // The camera-history flag is added only when the caller reports the VLM QA home as its
            // entry point.
            if (enterFrom == EnterFrom.QaHomeVlm.value) {
                routeBuilder.withParam("is_from_camera_history", true)
            }
            // Image parameters are sent only for image records whose URL passes the resource URL
            // check; other records are routed without them.
            if (item is ImageTypeItem && RichTextChecker.ResourceUrlValidator.isValid(item.imageUrl)) {
                ALog.i(
                    "StudyHistoryNavigateUtils",
                    "imageWidth: ${item.imageWidth}, imageHeight: ${item.imageHeight}, imageUrl = ${item.imageUrl}"
                )
                routeBuilder.withParam("image_url", item.imageUrl)
                val imageWidth = item.imageWidth
                val imageHeight = item.imageHeight
                // The height check keeps the division away from zero. For example, width 1080 and
                // height 1920 give image_radio "0.5625".
                if ((imageWidth != null) && (imageHeight != null) && (imageHeight > 0)) {
                    routeBuilder.withParam("image_radio", (imageWidth.toFloat() / imageHeight).toString())
                }
            }
            // The screen is started for a result tagged with requestCode, which the caller
            // receives back when it handles the result.
            routeBuilder.openForResult(requestCode)
        }
    }
}
