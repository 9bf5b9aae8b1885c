/*
 * Function0 that reads the search_ids fragment argument as a JSON array of Longs and appends the
 * values to the given list; a missing argument falls back to "[]" and adds nothing.
 */
package com.bytedance.edu.tutor.wrongquestion

import com.google.gson.Gson

internal class LoadSearchIdsAction(private val list: MutableList<Long>, private val fragment: WrongQuestionLabelFragment) :
    Function0<Unit> {
    override fun invoke() {
        loadSearchIds()
    }

    /**
     * Parses the search IDs argument and adds them to the list.
     */
    private fun loadSearchIds() {
        // requireArguments throws IllegalStateException when the fragment has no arguments bundle.
        val sub = fragment.requireArguments().getString("search_ids", "[]")
        val gson = Gson()
        val searchIds = gson.fromJson<List<Long>>(sub, SearchIdsTypeToken().type)
        list.addAll(searchIds)
    }
}
