package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

/* compiled from: WrongQuestionVM.kt */
/** Formats a map entry as "key_value". */
internal object QueryEntryFormatter : (Map.Entry<String, Any?>) -> CharSequence {

    override fun invoke(entry: Map.Entry<String, Any?>): CharSequence {
        // A null value is written as the text "null": ("a", null) gives "a_null".
        return entry.key + "_" + entry.value
    }
}
