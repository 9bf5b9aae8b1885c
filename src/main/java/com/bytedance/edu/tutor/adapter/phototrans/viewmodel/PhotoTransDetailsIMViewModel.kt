/*
 * Sends chat messages tied to a photo translation and builds the extra data each message carries.
 * The current translation state is read on each call through modelProvider, and reference text
 * through referContentProvider, so both lambdas should be set before sending. sendMessage wraps a
 * SendMsgTask in AsyncRunner.runSafely. The task checks the text, asks buildExtMap for the extras
 * and sends a custom message through msgUtil. buildExtMap serializes a PicTranslateInfo built from
 * the model, the user's grade and the scene-dependent reference text, alongside bizParams and a
 * version code.
 */
package com.bytedance.edu.tutor.adapter.phototrans.viewmodel

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.adapter.phototrans.model.PhotoTransStateConfigModel
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.im.message.sendMessage
import com.bytedance.edu.tutor.im.model.model.RichTextModel
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadSettingsHolder
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.news.common.service.manager.lookup.ServiceLookup
import hippo.api.ai_tutor.biz.kotlin.PicTranslateParams
import hippo.message.ai_tutor_im.message.kotlin.Attachment
import hippo.message.ai_tutor_im.message.kotlin.PicTranslateInfo
import hippo.message.ai_tutor_im.message.kotlin.PicTranslateScene

open class PhotoTransDetailsIMViewModel : BaseIMViewModel() {

    /**
     * Read again on every call rather than cached; while it is unset or returns null, getExtMap
     * and buildExtMap return an empty map and buildPicTranslateParams returns default params.
     */
    var modelProvider: (() -> PhotoTransStateConfigModel?)? = null

    /**
     * Read only for the four scenes listed in getReferContent; a null result becomes an empty
     * string.
     */
    var referContentProvider: (() -> String?)? = null

    init {
        adapterType = PadAdapterType.Custom().apply {
            changeWidth(PadSettingsHolder.width, PadSettingsHolder.width)
        }
        maxMessageCount = 0
    }

    /** Public, so that the detail page's view model, which builds this one itself, can clear it. */
    public override fun onCleared() = super.onCleared()

    /** 当前模型是否为 doubao qa */
    fun isDouBaoQa(): Boolean = modelProvider?.invoke()?.isDouBaoQa() == true


    fun sendMessage( sendCont: String?, scene: PicTranslateScene): Boolean {

        TutorLogger.i( "PHOTO_TRANS_TAG", "realSendMsg sendCont=$sendCont scene=$scene")
        // SendMsgTask returns false for empty text and true once it has sent; SendMsgErrorHandler
        // logs a throwable and yields false.
        return AsyncRunner.runSafely(SendMsgTask(sendCont, this, scene), onError = SendMsgErrorHandler)
    }

    fun getExtMap(): Map<String, String> {
        // The scene comes from the model: paragraph reading maps to ReadingQa, which carries
        // reference text, and anything else maps to QaFree, which sends an empty referContent.
        modelProvider?.invoke()?.let { model ->
            return buildExtMap(resolveScene(model.isParagraphReading()))
        }
        return mutableMapOf()
    }

    /**
     * 构建发送消息所需的 ext map。
     */
    fun buildExtMap(scene: PicTranslateScene): Map<String, String> {
        try {
            modelProvider?.invoke()?.let { model ->
                TutorLogger.i("PHOTO_TRANS_TAG", "realStartGetExt  场景：${model.photoTransAbility}")
                val extMap = mutableMapOf<String, String>()
                val translationId = model.translationId
                val grade = getGrade()
                TutorLogger.i("PHOTO_TRANS_TAG", "realStartGetExt  年级：$grade")

                val imageUrl = model.imageUrl ?: ""
                val targetLang = model.targetLanguage.value
                val targetSourceLang = model.inputLanguage.value
                val referContent = getReferContent(scene)
                TutorLogger.i("PHOTO_TRANS_TAG", "realStartGetExt referContent:" + referContent)
                var json = JsonConverter.toJson(
                    PicTranslateInfo(
                        picTranslateScene = scene.value,
                        picTranslateId = translationId,
                        grade = grade,
                        imgUrl = imageUrl,
                        targetLanguage = targetLang,
                        sourceLanguage = targetSourceLang,
                        referContent = referContent
                    )
                )
                TutorLogger.i("PHOTO_TRANS_TAG", "realStartGetExt json:" + json)
                // Keys use an "a:" prefix; a null bizParams or a null JSON result is stored as an
                // empty string, so both keys are always present in a non-empty map.
                extMap["a:biz_param"] = bizParams?.let { JsonConverter.toJson(it) } ?: ""
                extMap["a:pic_translate_info"] = json ?: ""
                extMap.addVersionCodeParam()
                return extMap
            }
        } catch (e: Exception) {
            TutorLogger.e("PHOTO_TRANS_TAG", "realStartGetExt error:" + e.message)
        }
        return mutableMapOf()
    }

    private fun getGrade(): Int? {
        return AsyncRunner.runSafely(GradeSupplier, onError = GradeErrorHandler)
    }

    private fun getReferContent(scene: PicTranslateScene): String {
        // Every other scene, QaFree included, gets an empty string even when referContentProvider
        // is set.
        return if (scene == PicTranslateScene.ReadingAIExplain
            || scene == PicTranslateScene.ReadingQa
            || scene == PicTranslateScene.QaTranslate
            || scene == PicTranslateScene.QaTranslateDetail
        ) referContentProvider?.invoke() ?: "" else ""
    }

    /**
     * 按是否段落阅读选择场景：段落阅读走 ReadingQa，否则走 QaFree。
     */
    private fun resolveScene(isParagraphReading: Boolean): PicTranslateScene {
        if (isParagraphReading) {
            return PicTranslateScene.ReadingQa
        } else {
            return PicTranslateScene.QaFree
        }
    }

    /**
     * 根据当前 model 构建 [PicTranslateParams]，无 model 时返回空参数。
     */
    fun buildPicTranslateParams(): PicTranslateParams {
        val model = modelProvider?.invoke()
        return if (model != null) {
            PicTranslateParams(
                picTranslateId = model.translationId,
                subBizScenes = model.photoTransAbility.value,
                sourceLanguage = model.inputLanguage.value,
                targetLanguage = model.targetLanguage.value,
            )
        } else {
            // Uses the constructor defaults of PicTranslateParams, so callers never receive null.
            PicTranslateParams()
        }
    }

    private object SendMsgErrorHandler : (Throwable) -> Boolean {
        override fun invoke(e: Throwable): Boolean {
            TutorLogger.e("PHOTO_TRANS_TAG", "realSendMsg error:${e.message}")
            return false
        }
    }

    private class SendMsgTask(
        val sendCont: String?,
        val model: PhotoTransDetailsIMViewModel,
        val scene: PicTranslateScene
    ) :
        () -> Boolean {
        override fun invoke(): Boolean {
            if (sendCont.isNullOrEmpty()) {
                TutorLogger.e(
                    "PHOTO_TRANS_TAG",
                    "realSendMsg 发送异常 sendCont=$sendCont"
                )
                return false
            }
            val extMap = model.buildExtMap(scene)
            // An empty map is only logged; the message is still sent without the photo translation
            // extras.
            if (extMap.isEmpty()) {
                TutorLogger.e(
                    "PHOTO_TRANS_TAG",
                    "realSendMsg 发送异常 extMap is Empty"
                )
            }
            model.msgUtil.buildCustomMsg(
                    model.conversationId,
                    RichTextModel(
                        textContent = sendCont
                    ),
                    Attachment(),
                    extra = extMap
                ).sendMessage()
            // True means the send call was made, not that delivery succeeded.
            return true
        }
    }

    private object GradeSupplier : () -> Int? {
        override fun invoke(): Int? {
            // orEmpty turns a missing service or a null grade into "", so only an empty grade maps
            // to null here. A non-numeric grade such as "3a" makes parseInt throw
            // NumberFormatException, and GradeErrorHandler is paired with this supplier to log
            // such failures and give null.
            val grade = ServiceLookup.getService(AccountService::class)?.getGrade().orEmpty()
            return if (grade.isNullOrEmpty()) null else Integer.parseInt(grade)
        }
    }

    private object GradeErrorHandler : (Throwable) -> Int? {
        override fun invoke(e: Throwable): Int? {
            TutorLogger.e( "PHOTO_TRANS_TAG", "getGradeStr error: ${e.message}")
            return null
        }
    }

}
