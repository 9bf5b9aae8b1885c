package com.bytedance.tutor.creation.model

/**
 * The latest picture generated on a page opened from the history: its prompt, url and uri, kept
 * past the page so that the next resume shows it instead of the history entry; and whether the
 * page was entered fresh rather than from the history.
 */
object ImgGenerateCache {
    var cachedPrompt: String? = ""
    var cachedImageUrl: String? = ""
    var cachedImageUri: String? = ""
    var isFreshEntry = true
}
