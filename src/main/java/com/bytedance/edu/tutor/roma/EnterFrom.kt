/*
 * Lists entry sources as an enum that carries two strings per constant. Gson reads and writes the
 * SerializedName string, while the value property holds a separate string that is only sometimes
 * the same. Code that needs the source text must choose which of the two it means. When Gson reads
 * a string that matches no SerializedName, it yields null rather than an error.
 */
package com.bytedance.edu.tutor.roma

import com.google.gson.annotations.SerializedName

/**
 * value is declared nullable, although every constant here passes a non-null literal.
 */
enum class EnterFrom(val value: String?) {
  /**
   * Example: Gson writes QaHomepage as qa_homepage, while QaHomepage.value is qa_homepage_photo.
   */
  @SerializedName("qa_homepage")
  QaHomepage("qa_homepage_photo"),
  @SerializedName("study_homepage")
  StudyHomepage("study_homepage_photo"),
  @SerializedName("dialogue_homepage")
  DialogueHomepage("dialogue_homepage_photo"),
  @SerializedName("learning_record")
  LearningRecord("learning_record_photo"),
  @SerializedName("photo_search_result")
  PhotoSearchResult("photo_search_result_photo"),
  @SerializedName("oral_correction_result")
  OralCorrectionResult("oral_correction_result_photo"),
  /**
   * Here the two strings share no stem: the JSON name is write_question_input but value is
   * art_essay_photo.
   */
  @SerializedName("write_question_input")
  WriteQuestionInput("art_essay_photo"),
  @SerializedName("essay_report")
  EssayReport("essay_report_photo"),
  @SerializedName("gold_task")
  GoldTask("gold_task_photo"),
  /**
   * From here on, the JSON name and value are equal for every constant except WrongQuestionHome.
   */
  @SerializedName("homework_correction_result_photo")
  HomeworkCorrectionResultPhoto("homework_correction_result_photo"),
  @SerializedName("english_writing_tutor_photo")
  EnglishWritingTutorPhoto("english_writing_tutor_photo"),
  @SerializedName("submit_item_source")
  SubmitItemSource("submit_item_source"),
  @SerializedName("english_translation")
  DialogueHomepageTranslate("english_translation"),
  @SerializedName("wrong_questions_collection")
  WrongQuestionsCollection("wrong_questions_collection"),
  @SerializedName("wrong_questions_collection_2")
  WrongQuestionsCollection2("wrong_questions_collection_2"),
  @SerializedName("wrongbook_study_page")
  WrongbookStudyPage("wrongbook_study_page"),
  @SerializedName("school_open_activity")
  SchoolOpenActivity("school_open_activity"),
  @SerializedName("photo_translate")
  PhotoTranslate("photo_translate"),
  @SerializedName("translate_whole_page")
  TranslateWholePage("translate_whole_page"),
  @SerializedName("qa_home_vlm")
  QaHomeVlm("qa_home_vlm"),
  @SerializedName("general_camera_result")
  GeneralCameraResult("general_camera_result"),
  @SerializedName("ai_tutor")
  BrisaBex("ai_tutor"),
  @SerializedName("erase_handwriting")
  EraseHandWriting("erase_handwriting"),

  @SerializedName("ai_gen_questions")
  AiGenQuestions("ai_gen_questions"),

  @SerializedName("online_practice_page")
  AiGenQuestionsResultPage("online_practice_page"),

  @SerializedName("guided_tutor")
  AiTeacherTakePhoto("guided_tutor"),

  /**
   * value study_homepage equals the JSON name of StudyHomepage, not its value. A lookup that
   * matches study_homepage against SerializedName names finds StudyHomepage, while one that
   * matches it against value finds WrongQuestionHome.
   */
  @SerializedName("wrong_questions_collection_homepage")
  WrongQuestionHome("study_homepage"),

}
