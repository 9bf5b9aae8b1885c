/*
 * Immutable record of one VLM loading request: its key, start time, source language, direction
 * flag and unique id.
 */
package com.bytedance.edu.tutor.adapter.phototrans.model

import hippo.api.ai_tutor.pic_translate.kotlin.TranslateLanguage

data class VlmLoadingInfo constructor(val vlmKey : String , val loadingStartTime : Long ,val sourceLanguage  : TranslateLanguage   , val isDefaultDirection : Boolean , val uniqueId : Long )
