package com.valreria.business.markdown.impl.markwon

import android.text.Spannable
import com.valreria.business.markdown.api.model.GkFSChunkStorageInfo

/**
 * A rendered markdown text and the addresses of the images it shows.
 */
class RenderFlags(
    override val spannable: Spannable,
    val imageUrls: List<String>,
) : GkFSChunkStorageInfo
