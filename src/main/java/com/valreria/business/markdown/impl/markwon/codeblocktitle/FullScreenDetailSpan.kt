package com.valreria.business.markdown.impl.markwon.codeblocktitle

import android.text.NoCopySpan
import com.valreria.business.markdown.api.FullScreenDetailType

/**
 * 记录详情按钮需要的数据：
 * 1. 用于展示的info
 * 2. 详情内容
 */
internal class FullScreenDetailSpan constructor(
    private val info: String,
    private val content: String,
    private val type: FullScreenDetailType
): NoCopySpan
