package com.bytedance.tutor.creation.model

import com.bytedance.rpc.model.kotlin.InspirationTokenType

/** The generate button of a prompt panel, with the kind of inspiration words the prompt uses. */
interface InspirationCallback {
    fun onGenerate(inspirationTokenTypeParam: InspirationTokenType)
}
