package com.ixlaren.photo

import com.ixlaren.photo.model.SearchMode

/** The photo search screen as its pages see it: its mode rules, a mode change and closing. */
interface PhotoSearchListener {
    fun isSingleMode(): Boolean

    fun disableModeSwitch(): Boolean

    fun isEssayCorrection(): Boolean

    fun onClose()

    fun onChangeMode(searchMode: SearchMode)
}
