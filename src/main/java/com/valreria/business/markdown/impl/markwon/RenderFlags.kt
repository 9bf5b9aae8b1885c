package com.valreria.business.markdown.impl.markwon

import android.text.Spannable
import com.valreria.business.markdown.api.model.GkFSChunkStorageInfo
import io.noties.markwon.g_2

/**
 * A rendered markdown text, the addresses of the images it shows, and the renderer that puts it
 * on a view.
 */
class RenderFlags(
    override val spannable: Spannable,
    val imageUrls: List<String>,
    val renderer: Renderer? = null,
) : GkFSChunkStorageInfo {
    /** What rendered the text: its setter puts the text on a view. */
    class Renderer(val textSetter: g_2?)
}
