/*
 * Gson TypeToken for List<TranslateResult>, so lists deserialize with their element type.
 */
package com.bytedance.edu.tutor.adapter.phototrans

import com.google.gson.reflect.TypeToken
import hippo.api.ai_tutor.pic_translate.kotlin.TranslateResult

class TranslateResultListToken : TypeToken<List<TranslateResult>>()
