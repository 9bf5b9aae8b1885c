// Stand-in for the maker's hybrid container SDK (com.bytedance.android.anniex.model): a Lynx card's data, its schema, preload and server-side rendering choices.
package com.bytedance.android.anniex.model

import android.net.Uri
import com.bytedance.android.anniex.e.CardData
import com.zenlafen.tasm.TemplateData

data class LynxModel(
    override val schema: Uri,
    val preload: Boolean,
    override val initData: TemplateData?,
    val config: LynxSchemaConfig? = null,
    val enableSsr: Boolean = false,
    val ssrInfo: SsrInfo? = null
) : CardData() {
    override val enableInitData: Boolean
        get() = initData != null

    data class SsrInfo(val url: String, val templateData: TemplateData?)
}
