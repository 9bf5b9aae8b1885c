/*
 * Shared helpers for the photo search flow. They persist the chosen translate mode, map an
 * EnterType to an enter-from string, a text search flag and a SearchMode, and map a SearchMode to
 * a history tab. They also keep a VLM demo config: getVlmDemoConfig returns the JSON cached under
 * "VLMDemoConfig" while it is still in date. Otherwise updateVlmConfig fetches the config from the
 * server, stores it back and raises the file-level flag that isVlmConfigUpdated reports.
 */
package com.ixlaren.photo.process

import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.roma.EnterType
import com.bytedance.edu.tutor.roma.StudyHistorySchemeModel
import com.bytedance.edu.tutor.utils.isSuccess
import com.google.gson.Gson
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.prefs.StoreFactory
import com.ixlaren.photo.take.TranslateMode
import com.ss.android.agilelogger.ALog
import hippo.api.turing.writing_v2.kotlin.GetCameraGuideConfRequest
import hippo.turing.art_api.rpc.ArtApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * In-memory flag that starts false in each process and is never persisted; updateVlmConfig sets it
 * true only after a successful fetch, and setVlmConfigUpdated can reset it.
 */
private var vlmConfigUpdated = false

fun setTranslateMode(translateMode: TranslateMode) {
    // Stores the mode's value string under "translateMode", the key that getTranslateMode reads
    // back.
    StoreFactory.create().putString("translateMode", translateMode.value)
}

fun getTranslateMode(): TranslateMode {
    val value = StoreFactory.create().getString("translateMode", "")
    // Whenever fromValue returns null for the stored string, the mode falls back to EN_CN.
    return TranslateMode.fromValue(value) ?: TranslateMode.EN_CN
}

/**
 * Several entry points share one value; for example, all five StudyHomepage types give
 * EnterFrom.StudyHomepage.value. Types without a case give an empty string, so the result is never
 * null.
 */
fun EnterType.getEnterFromValue(): String {
    return when (this) {
        EnterType.EraseHandWriting -> "handwriting_erase"
        EnterType.QaHomepage -> EnterFrom.QaHomepage.value
        EnterType.StudyHomepageQaTakePhotos,
        EnterType.StudyHomepageOralCalculation,
        EnterType.StudyHomepageWriteQuestionInput,
        EnterType.StudyHomepageEssayReport,
        EnterType.StudyHomepageHomeworkCorrection -> EnterFrom.StudyHomepage.value
        EnterType.DialogueHomepageQaTakePhotos,
        EnterType.DialogueHomepageOralCalculation,
        EnterType.DialogueHomepageWriteQuestionInput,
        EnterType.DialogueHomepageHomeworkCorrection,
        EnterType.DialogueHomepageEssayReport -> EnterFrom.DialogueHomepage.value
        EnterType.PhotoSearchResult -> EnterFrom.PhotoSearchResult.value
        EnterType.OralCorrectionResult -> EnterFrom.OralCorrectionResult.value
        EnterType.EssayReport -> EnterFrom.EssayReport.value
        EnterType.WriteQuestionInput -> "write_question_input_photo"
        EnterType.EnglishWritingTuTor -> EnterFrom.EnglishWritingTutorPhoto.value
        EnterType.GoldTask -> EnterFrom.GoldTask.value
        EnterType.HomeworkCorrectionResult -> EnterFrom.HomeworkCorrectionResultPhoto.value
        EnterType.SubmitItemSource -> EnterFrom.SubmitItemSource.value
        EnterType.DialogueHomepageTranslate -> EnterFrom.DialogueHomepageTranslate.value
        EnterType.WrongbookStudyPage,
        EnterType.WrongbookList -> "wrong_questions_collection"
        EnterType.AiGenQuestions -> "ai_generated_question_photo"
        EnterType.SchoolOpenActivitySingle, EnterType.SchoolOpenActivityHomeworkCorrection -> "school_open_activity"
        // QaHomeVlm reports the dialogue homepage value, although toSearchMode maps it to
        // GENERAL_CAMERA_QA.
        EnterType.QaHomeVlm -> EnterFrom.DialogueHomepage.value
        EnterType.BrisaBex -> "ai_tutor"
        EnterType.Dictation -> "dictation"
        else -> ""
    } ?: ""
}

/**
 * Returns true only for the entry types listed here; every type without a case returns false.
 */
fun EnterType.isTextSearchEnabled(): Boolean {
    return when (this) {
        EnterType.EraseHandWriting,
        EnterType.QaHomepage,
        EnterType.StudyHomepageQaTakePhotos,
        EnterType.StudyHomepageOralCalculation,
        EnterType.StudyHomepageWriteQuestionInput,
        EnterType.StudyHomepageEssayReport,
        EnterType.StudyHomepageHomeworkCorrection,
        EnterType.DialogueHomepageWriteQuestionInput,
        EnterType.DialogueHomepageHomeworkCorrection,
        EnterType.DialogueHomepageEssayReport,
        EnterType.PhotoSearchResult,
        EnterType.OralCorrectionResult,
        EnterType.GoldTask,
        EnterType.HomeworkCorrectionResult,
        EnterType.WrongbookList,
        EnterType.AiGenQuestions,
        EnterType.SchoolOpenActivitySingle,
        EnterType.SchoolOpenActivityHomeworkCorrection,
        EnterType.BrisaBex,
        EnterType.Dictation,
        EnterType.ResultSpread -> true
        else -> false
    }
}

/**
 * Picks the history tab to open for a search mode; modes without a case, such as TRANSLATE or
 * WRONGBOOK, default to the AI_PROB tab.
 */
fun SearchMode.toDefaultSelectTab(): StudyHistorySchemeModel.DefaultSelectTab {
    return when (this) {
        SearchMode.AI_QA -> StudyHistorySchemeModel.DefaultSelectTab.AI_PROB
        SearchMode.ORAL_CORRECTION -> StudyHistorySchemeModel.DefaultSelectTab.MENTAL
        SearchMode.ESSAY_CORRECTION -> StudyHistorySchemeModel.DefaultSelectTab.ESSAY
        SearchMode.ERASE_HANDWRITING -> StudyHistorySchemeModel.DefaultSelectTab.HAND_WRITING_ERASE
        SearchMode.LIGHTNING_WRITER -> StudyHistorySchemeModel.DefaultSelectTab.WRITING
        SearchMode.HOMEWORK_CORRECTION -> StudyHistorySchemeModel.DefaultSelectTab.HOMEWORK
        SearchMode.ENGLISH_WRITER -> StudyHistorySchemeModel.DefaultSelectTab.ENGLISH_WRITING
        SearchMode.PIC_TRANSLATE -> StudyHistorySchemeModel.DefaultSelectTab.PIC_TRANSLATE
        SearchMode.GENERAL_CAMERA_QA -> StudyHistorySchemeModel.DefaultSelectTab.GENERAL_VISION
        SearchMode.AI_GEN_QUESTIONS -> StudyHistorySchemeModel.DefaultSelectTab.QuestionPaper
        else -> StudyHistorySchemeModel.DefaultSelectTab.AI_PROB
    }
}

/**
 * Several entry points collapse to one mode; for example, ResultSpread and Dictation both give
 * CROSS_PAGE. Any type without a case returns null, so callers must handle having no mode.
 */
fun EnterType.toSearchMode(): SearchMode? {
    return when (this) {
        EnterType.EraseHandWriting -> SearchMode.ERASE_HANDWRITING
        EnterType.StudyHomepageQaTakePhotos,
        EnterType.DialogueHomepageQaTakePhotos,
        EnterType.PhotoSearchResult,
        EnterType.GoldTask,
        EnterType.SchoolOpenActivitySingle,
        EnterType.BrisaBex -> SearchMode.AI_QA
        EnterType.StudyHomepageOralCalculation,
        EnterType.DialogueHomepageOralCalculation,
        EnterType.OralCorrectionResult -> SearchMode.HOMEWORK_CORRECTION
        EnterType.StudyHomepageWriteQuestionInput,
        EnterType.DialogueHomepageWriteQuestionInput,
        EnterType.WriteQuestionInput -> SearchMode.LIGHTNING_WRITER
        EnterType.StudyHomepageEssayReport,
        EnterType.DialogueHomepageEssayReport,
        EnterType.EssayReport -> SearchMode.ESSAY_CORRECTION
        EnterType.StudyHomepageHomeworkCorrection,
        EnterType.DialogueHomepageHomeworkCorrection,
        EnterType.HomeworkCorrectionResult,
        EnterType.SchoolOpenActivityHomeworkCorrection -> SearchMode.HOMEWORK_CORRECTION
        EnterType.EnglishWritingTuTor -> SearchMode.ENGLISH_WRITER
        EnterType.SubmitItemSource -> SearchMode.SUBMIT_ITEM_SOURCE
        EnterType.DialogueHomepageTranslate -> SearchMode.TRANSLATE
        EnterType.WrongbookStudyPage,
        EnterType.WrongbookList -> SearchMode.WRONGBOOK
        EnterType.AiGenQuestions -> SearchMode.AI_GEN_QUESTIONS
        EnterType.QaHomeVlm -> SearchMode.GENERAL_CAMERA_QA
        EnterType.ResultSpread,
        EnterType.Dictation -> SearchMode.CROSS_PAGE
        EnterType.Notebook -> SearchMode.NOTEBOOK_PHOTO
        EnterType.PhotoTranslate -> SearchMode.PIC_TRANSLATE
        else -> null
    }
}

/**
 * Lets callers set or clear the flag that updateVlmConfig raises after a successful fetch.
 */
fun setVlmConfigUpdated(updated: Boolean) {
    vlmConfigUpdated = updated
}

fun isVlmConfigUpdated(): Boolean {
    return vlmConfigUpdated
}

// outOfDateTime is compared against the current time in seconds
fun VlmConfig.isConfigValid(): Boolean {
    // Dividing the millisecond clock by 1000 puts both sides in seconds. With outOfDateTime 87400,
    // the config stays valid while the device clock is below 87400 s and is stale from that second
    // on.
    return System.currentTimeMillis() / 1000 < outOfDateTime
}

/**
 * Returns the cached config while isConfigValid holds. When nothing is stored, the JSON fails to
 * parse or the config has expired, it falls through to a network fetch, and it returns null only
 * if that fetch also fails.
 */
suspend fun getVlmDemoConfig(): VlmConfig? {
    try {
        val configStr = StoreFactory.create().getString("VLMDemoConfig", "")
        // Gson returns null for an empty string, so a first run with nothing cached skips the
        // cache without throwing.
        val vlmconfig = Gson().fromJson(configStr, VlmConfig::class.java)
        if (vlmconfig != null && vlmconfig.isConfigValid()) {
            ALog.d("VLM", "getVLMDemoConfig from cache")
            return vlmconfig
        }
    } catch (e: Exception) {
        // Read and parse errors are logged and swallowed, so the network path below still runs.
        ALog.e("VLM", "getVLMDemoConfig error", e)
    }
    // invalid config, update from net
    val vlmConfig = updateVlmConfig()
    ALog.d("VLM", "getVLMDemoConfig result\n$vlmConfig")
    return vlmConfig
}

/**
 * The blocking RPC runs on Dispatchers.IO. vlmConfig stays null unless the response status is
 * success, and any exception is logged and swallowed, so every kind of failure reaches the caller
 * as null.
 */
suspend fun updateVlmConfig(): VlmConfig? {
    var vlmConfig: VlmConfig? = null
    try {
        withContext(Dispatchers.IO) {
            val response = ArtApiService.getCameraGuideConfSync(GetCameraGuideConfRequest())
            if (response.statusInfo.isSuccess()) {
                // A fresh config is filled from the response rather than reusing the cached one.
                vlmConfig = VlmConfig()
                vlmConfig?.cameraGuideUrlList = response.cameraGuideUrlList
                vlmConfig?.caseUrlList = response.caseUrlList
                vlmConfig?.userInput = response.userInput
                // The expiry is the server time plus 86,400 seconds, which is one day. For
                // example, serverTime 1000 gives outOfDateTime 87400, which isConfigValid compares
                // against the device clock in seconds.
                vlmConfig?.outOfDateTime = response.statusInfo.serverTime + 24 * 3600
                // This stored JSON is what getVlmDemoConfig reads on later calls, so the server is
                // asked again only after it expires or fails to parse.
                StoreFactory.create().putString("VLMDemoConfig", JsonConverter.toJson(vlmConfig))
                // The flag is raised only on this success path; a failed or thrown request leaves
                // it unchanged.
                setVlmConfigUpdated(true)
                ALog.d("VLM", "updateVLMConfig success")
            } else {
                ALog.e("VLM", "updateVLMConfig error")
            }
        }
    } catch (e: Exception) {
        ALog.e("VLM", "updateVLMConfig error", e)
    }
    return vlmConfig
}
