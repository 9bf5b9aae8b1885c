/*
 * List settings: an enabled flag that defaults to true, and an optional scroll listener.
 */
package com.bytedance.edu.tutor.im.common.component

import androidx.recyclerview.widget.RecyclerView

class RecyclerScrollConfig {

    var enabled: Boolean = true
    var scrollListener: RecyclerView.OnScrollListener? = null
}
