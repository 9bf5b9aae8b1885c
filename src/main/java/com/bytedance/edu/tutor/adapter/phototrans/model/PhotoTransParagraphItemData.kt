package com.bytedance.edu.tutor.adapter.phototrans.model

import com.bytedance.edu.tutor.adapter.phototrans.enums.ParagraphItemReadState
import hippo.api.ai_tutor.pic_translate.kotlin.TranslateLanguage

/**
 * 拍照翻译数据模型
 */
data class PhotoTransParagraphItemData(
    val originContent: String?,
    val translateContent: String?,
    val originLanguage: TranslateLanguage,
    val translateLanguage: TranslateLanguage,
    var currentState: ParagraphItemReadState = ParagraphItemReadState.UnRead
)
