package com.bytedance.edu.tutor.wrongquestion

import com.google.gson.Gson

internal class LoadUserTagsAction(private val list: MutableList<Long>, private val fragment: WrongQuestionLabelFragment) :
    Function0<Unit> {
    override fun invoke() {
        loadUserTags()
    }

    /**
     * Parses the user tags argument and adds them to the list.
     */
    private fun loadUserTags() {
        // A missing argument defaults to "[]", which adds nothing. Malformed JSON throws from
        // fromJson.
        val sub = fragment.requireArguments().getString("user_tags", "[]") // USER_TAGS key
        val gson = Gson()
        val userTags = gson.fromJson<List<Long>>(sub, UserTagsTypeToken().type)
        // Appends to the list, so earlier entries are kept.
        list.addAll(userTags)
    }
}
