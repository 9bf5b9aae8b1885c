package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

/* compiled from: WrongQuestionVM.kt */
/** Formats a map entry as "key_value". */
internal object ParamEntryFormatter : (Map.Entry<String, Any?>) -> CharSequence {

    override fun invoke(entry: Map.Entry<String, Any?>): CharSequence {
        // Values go through toString(): ("page", 2) gives "page_2" and a null value gives
        // "page_null".
        return entry.key + "_" + entry.value
    }
}
