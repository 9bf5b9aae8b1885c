/*
 * Lists the study record categories, each pairing a server-side StudyRecordTypeV2 value with a
 * display title and description; the mapper's toRecordType turns server values back into these
 * entries.
 */
package com.jalmeria.historyv2.model

import com.bytedance.rpc.model.kotlin.StudyRecordTypeV2

/**
 * StudyRecordTypeAll carries StudyRecordTypeV2.Unknown rather than a distinct category, and the
 * mapper returns it for any unmatched value, so it is also the catch-all; title and desc hold
 * identical text in every entry.
 */
enum class StudyRecordType(val value: StudyRecordTypeV2, val title: String, val desc: String) {

  // 全部
  StudyRecordTypeAll(StudyRecordTypeV2.Unknown, "全部记录", "全部记录"),
  // 拍题答疑
  StudyRecordTypeDetection(StudyRecordTypeV2.Detection, "拍题答疑", "拍题答疑"),
  // 作业批改
  StudyRecordTypeHomeworkCorrection(StudyRecordTypeV2.HomeworkCorrection, "作业批改", "作业批改"),

  // AI老师
  StudyRecordTypeLiveTutor(StudyRecordTypeV2.LiveTutor, "AI老师", "AI老师"),
  // 作文批改
  StudyRecordTypeEssay(StudyRecordTypeV2.Essay, "作文批改", "作文批改"),
  // 手写擦除
  StudyRecordTypeHandwriteErase(StudyRecordTypeV2.HandwriteErase, "手写擦除", "手写擦除"),

  // 口算练习
  StudyRecordTypeMathPractice(StudyRecordTypeV2.MathPractice, "口算练习", "口算练习"),
  // 语文写作
  StudyRecordTypeChineseWriting(StudyRecordTypeV2.ChineseWriting, "语文写作", "语文写作"),
  // 英语写作
  StudyRecordTypeEnglishWriting(StudyRecordTypeV2.EnglishWriting, "英语写作", "英语写作"),

  // 拍照翻译
  StudyRecordTypePicTranslate(StudyRecordTypeV2.PicTranslate, "拍照翻译", "拍照翻译"),
  // 识万物
  StudyRecordTypeGeneralVision(StudyRecordTypeV2.GeneralVision, "识万物", "识万物"),
  // AI出题
  StudyRecordTypeQuestionPaper(StudyRecordTypeV2.QuestionPaper, "AI出题", "AI出题")
}
