/*
 * Answer model for fill-in-blank and comprehension items. It reads the stem and a text or image
 * answer from the raw data, and toItemInfo writes the answer back. When both a text and an image
 * exist, the text takes priority.
 */
package com.bytedance.edu.tutor.solution.exercise.model

import com.edu.k12.hippo.model.kotlin.Image
import hippo.consts.exercise_consts.kotlin.AnswerType
import hippo.model.model_exercise.kotlin.AnswerContent
import hippo.model.model_exercise.kotlin.ExerciseItemInfo

class FillInBlankItem(meta: ExerciseMetaData, rawData: ExerciseItemInfo): ExerciseItem(meta, rawData) {
    var stem: String = ""
    var inputContent: String = ""
    var placeholder: String = ""
    var imageUrl: String = ""
    var imageWidth: Int = 0
    var imageHeight: Int = 0

    /**
     * Never read from raw data; once set, a non-null value counts as an image answer even when
     * imageUrl is empty.
     */
    var imageUri: String? = null

    init {
        this.stem = rawData.stem ?: ""
        this.inputContent = rawData.answerContent?.inputContent ?: ""

        val width = rawData.answerContent?.image?.width ?: 0
        val height = rawData.answerContent?.image?.height ?: 0
        // The size is kept only when both sides are positive, so a 0 by 300 image stays 0 by 0.
        if (width > 0 && height > 0) {
            imageWidth = width
            imageHeight = height
        }
        imageUrl = rawData.answerContent?.image?.imageUrl ?: ""
    }

    override fun hasAnswer(): Boolean {
        return inputContent.isNotEmpty() || (imageUrl.isNotEmpty() || imageUri != null)
    }

    override fun toItemInfo(): ExerciseItemInfo {
        val info = super.toItemInfo()
        // When there is neither text nor an image, an empty AnswerContent with type Unknown is
        // still attached.
        val content = AnswerContent();

        var type = AnswerType.Unknown
        if (inputContent.isNotEmpty()) {
            type = AnswerType.Text
            content.inputContent = inputContent
        } else if (imageUrl.isNotEmpty() || imageUri != null) {
            type = AnswerType.Image
            content.image = Image(
                "",
                imageUrl,
                imageWidth,
                imageHeight,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                imageUri
            )
        }

        info.answerType = type
        info.answerContent = content

        return info
    }

    /**
     * Always null, as in the base class.
     */
    override fun correctResult(): ExerciseCorrectResult? {
        return null
    }
}
