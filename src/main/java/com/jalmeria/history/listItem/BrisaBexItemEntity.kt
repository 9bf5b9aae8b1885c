/*
 * Row model for a checkable history list, holding tutor, photo and search data plus per-row
 * display state.
 */
package com.jalmeria.history.listItem

import hippo.api.common.question_search_common.kotlin.SearchContent

/**
 * Because all constructor properties join equals and hashCode, toggling checked or hasTrackShow
 * changes equality. The defaults of 0 for size and -1 for date apply when omitted.
 */
data class BrisaBexItemEntity (val tutorId: Long?,
                              val tutorText: String?,
                              val photoUrl: String?,
                              val type: Int?,
                              var searchContent: SearchContent? = null,
                              val width: Int = 0,
                              val height: Int = 0,
                              val date: Long = -1,
                              val schema: String? = null,
                              var hasTrackShow: Boolean = false,
                              var index: Int = 0,
                              override var checked: Boolean = false): CheckableListItem()
