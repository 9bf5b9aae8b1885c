package com.ixlaren.photo.uikit.ai

import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.prefs.SpBase
import com.ixlaren.photo.prefs.SpDelegate

/** How AI question answering reads a photo: one question, or the whole page. */
enum class AISearchDetailMode { SINGLE, WHOLE }

/**
 * The camera's last chosen tab type, kept across starts; the whole-page tab means the WHOLE detail
 * mode, any other tab SINGLE.
 */
object SearchModeSettings : SpBase("search_mode.prefs") {

    private var tabType: Int by SpDelegate(this, "tab_type", SearchMode.SINGLE_SEARCH.tabType)

    fun loadTabType(): Int = tabType

    fun saveTabType(type: Int) {
        tabType = type
    }

    fun currentDetailMode(): AISearchDetailMode =
        if (tabType == SearchMode.PAGE_SEARCH.tabType) AISearchDetailMode.WHOLE else AISearchDetailMode.SINGLE

    fun getCurrentDetailMode(): AISearchDetailMode = currentDetailMode()

    val currentDetailMode: AISearchDetailMode @JvmName("currentDetailModeValue") get() = currentDetailMode()
}

fun getCurrentDetailMode(): AISearchDetailMode = SearchModeSettings.currentDetailMode()

fun getAISearchDetailMode(): AISearchDetailMode = SearchModeSettings.currentDetailMode()
