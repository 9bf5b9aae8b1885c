/*
 * Function object that forwards dialog labels and text to the view's current callback.
 */
package com.bytedance.edu.tutor.feedback

internal class SuggestionCallback(private val view: SatisfactionFeedBackView): (MutableList<Int>, String?) -> Unit {
    override fun invoke(labels: MutableList<Int>, text: String?) {
        view.callback?.onSuggestions(labels, text)
    }
}
