/*
 * Reports taps on the input area, with the page and an optional placeholder and method.
 */
package com.bytedance.edu.tutor.voice.input

interface InputTracker {

    fun onInputAreaClick(
        fromPage: String,
        placeholderOption: PlaceholderOption? = null,
        inputMethod: InputMethod? = null
    )

}
