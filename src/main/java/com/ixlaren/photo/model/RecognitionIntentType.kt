/*
 * Maps numeric recognition type codes, which aren't sequential, to intents. Each intent carries an
 * optional SearchMode.
 */
package com.ixlaren.photo.model

enum class RecognitionIntentType(
    val type: Int,
    val searchMode: SearchMode?
) {
    Unknown(0, null),
    AiQa(1, SearchMode.AI_QA),
    HomeworkCorrection(27, SearchMode.HOMEWORK_CORRECTION),
    EssayCorrection(8, SearchMode.ESSAY_CORRECTION),
    EraseHandwriting(13, SearchMode.ERASE_HANDWRITING),
    LightningWriter(20, SearchMode.LIGHTNING_WRITER),
    EnglishWriter(21, SearchMode.ENGLISH_WRITER),
    GeneralVision(28, SearchMode.GENERAL_CAMERA),
    ;

    companion object {
        fun fromType(type: Int): RecognitionIntentType {
            // An unmatched code, such as 2, gives Unknown, whose searchMode is null.
            return entries.find { it.type == type } ?: Unknown
        }
    }
}
