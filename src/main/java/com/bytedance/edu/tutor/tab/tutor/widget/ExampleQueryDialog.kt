/*
 * Bottom-sheet dialog that holds a data wrapper pairing a FixedQuery with the cover image URL it
 * reads once at construction.
 */
package com.bytedance.edu.tutor.tab.tutor.widget

import com.edu.tutor.guix.dialog.halfscreen.BaseBottomDialog
import hippo.api.ai_tutor.live_tutor.kotlin.FixedQuery

class ExampleQueryDialog protected constructor() : BaseBottomDialog(null, null) {

    data class ExampleQueryEntity(val fixedQuery: FixedQuery) {

        val url: String = fixedQuery.cover.imageUrl
    }
}
