/*
 * Singleton Function0 that returns a new, empty, mutable ArrayList of TuringTag on every call, so
 * no two callers share a list.
 */
package com.bytedance.edu.tutor.wrongquestion

import hippo.api.common.turing_tag_common.kotlin.TuringTag

internal object EmptyTagListProvider : Function0<List<TuringTag>> {
    override fun invoke(): List<TuringTag> {
        return createEmptyTagList()
    }

    private fun createEmptyTagList(): List<TuringTag> {
        return ArrayList()
    }
}
