/*
 * Lists entry methods as an enum where Gson uses each constant's SerializedName string and the
 * value property holds a second string. Checked constant by constant, the two strings are
 * identical throughout, so the Gson form and value give the same text.
 */
package com.bytedance.edu.tutor.roma

import com.google.gson.annotations.SerializedName

/**
 * As in the entry-source enum, value is nullable even though every constant passes a literal.
 */
enum class EnterMethod(val value: String?) {
    @SerializedName("qa_take_photos")
    QaTakePhotos("qa_take_photos"),
    @SerializedName("oral_calculation")
    OralCalculation("oral_calculation"),
    @SerializedName("write_question_input")
    WriteQuestionInput("write_question_input"),
    @SerializedName("essay_report")
    EssayReport("essay_report"),
    @SerializedName("treasure_box")
    TreasureBox("treasure_box"),
    @SerializedName("chat_distribution")
    ChatDistribution("chat_distribution"),
    @SerializedName("other")
    Other("other"),
    @SerializedName("homework_correction")
    HomeworkCorrection("homework_correction"),
    @SerializedName("function_card")
    FunctionCard("function_card"),
    @SerializedName("english_translation")
    DialogueHomepageTranslate("english_translation"),
    @SerializedName("photo_translate")
    PhotoTranslate("photo_translate"),
    @SerializedName("search_again")
    SearchAgain("search_again"),
    /**
     * Example: CrosspageRetryEntry becomes photo_retry_entry both through Gson and through value.
     */
    @SerializedName("photo_retry_entry")
    CrosspageRetryEntry("photo_retry_entry"),
    @SerializedName("general_vision")
    GeneralVision("general_vision"),
    @SerializedName("general_search_again")
    GeneralSearchAgain("general_search_again"),
    @SerializedName("ai_tutor")
    BrisaBex("ai_tutor") ,
    @SerializedName("erase_handwriting")
    EraseHandWriting("erase_handwriting"),
    @SerializedName("dictation")
    Dictation("dictation"),
}
