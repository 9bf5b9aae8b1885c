package com.valreria.business.markdown.api.model

import android.text.Spannable

/**
 * What a markdown parse hands back: the rendered text with its spans.
 */
interface GkFSChunkStorageInfo {
    val spannable: Spannable
}
