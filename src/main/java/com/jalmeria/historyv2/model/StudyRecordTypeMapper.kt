/*
 * Converts server StudyRecordTypeV2 values into the local StudyRecordType enum and into display
 * titles, each through an explicit when, so a server value with no branch falls to the else
 * fallback.
 */
package com.jalmeria.historyv2.model

import com.bytedance.edu.tutor.live_tutor.LiveTutorTabConfigService
import com.bytedance.edu.tutor.tabs.TabType
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.rpc.model.kotlin.StudyRecordTypeV2

/**
 * Unlisted values, including Unknown, map to StudyRecordTypeAll; for example Detection gives
 * StudyRecordTypeDetection, whose value is Detection again, so listed entries round-trip.
 */
fun StudyRecordTypeV2.toRecordType(): StudyRecordType {
    return when (this) {
        StudyRecordTypeV2.Detection -> StudyRecordType.StudyRecordTypeDetection
        StudyRecordTypeV2.MathPractice -> StudyRecordType.StudyRecordTypeMathPractice
        StudyRecordTypeV2.Essay -> StudyRecordType.StudyRecordTypeEssay
        StudyRecordTypeV2.ChineseWriting -> StudyRecordType.StudyRecordTypeChineseWriting
        StudyRecordTypeV2.HomeworkCorrection -> StudyRecordType.StudyRecordTypeHomeworkCorrection
        StudyRecordTypeV2.EnglishWriting -> StudyRecordType.StudyRecordTypeEnglishWriting
        StudyRecordTypeV2.PicTranslate -> StudyRecordType.StudyRecordTypePicTranslate
        StudyRecordTypeV2.LiveTutor -> StudyRecordType.StudyRecordTypeLiveTutor;
        StudyRecordTypeV2.GeneralVision -> StudyRecordType.StudyRecordTypeGeneralVision
        StudyRecordTypeV2.HandwriteErase -> StudyRecordType.StudyRecordTypeHandwriteErase
        StudyRecordTypeV2.QuestionPaper -> StudyRecordType.StudyRecordTypeQuestionPaper
        else -> StudyRecordType.StudyRecordTypeAll
    }
}

/**
 * Titles match StudyRecordType.title except that LiveTutor is resolved at call time and unlisted
 * values give an empty string, not the all-records title.
 */
fun StudyRecordTypeV2.toRecordTitle(): String {
    return when (this) {
        StudyRecordTypeV2.Detection -> "拍题答疑"
        StudyRecordTypeV2.MathPractice -> "口算练习"
        StudyRecordTypeV2.Essay -> "作文批改"
        StudyRecordTypeV2.ChineseWriting -> "语文写作"
        StudyRecordTypeV2.HomeworkCorrection -> "作业批改"
        StudyRecordTypeV2.EnglishWriting -> "英语写作"
        StudyRecordTypeV2.PicTranslate -> "拍照翻译"
        // Starts from TabType.TutorTab.label and overrides it only when the service lookup is
        // non-null and getRecordTabName returns non-null.
        StudyRecordTypeV2.LiveTutor -> {
            // 优先使用配置服务提供的名称，否则使用默认标签名
            var tabName = TabType.TutorTab.label
            (getService(LiveTutorTabConfigService::class))?.apply {
                getRecordTabName()?.let { tabName = it }
            }
            return tabName
        };
        StudyRecordTypeV2.GeneralVision -> "识万物"
        StudyRecordTypeV2.HandwriteErase -> "手写擦除"
        StudyRecordTypeV2.QuestionPaper -> "AI出题"
        else -> ""
    }
}
