package com.renvenia.speech.lib.middleware_oral_evaluation_api.model

/**
 * Equal when word and isError match, so repeated words compare equal.
 */
data class WordInfo(
    // word content
    val word: String,
    // is error
    val isError: Boolean
)
