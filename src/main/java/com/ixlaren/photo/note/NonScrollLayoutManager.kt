/*
 * A LinearLayoutManager that always reports it cannot scroll horizontally and keeps the default
 * behaviour for everything else.
 */
package com.ixlaren.photo.note

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class NonScrollLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun canScrollHorizontally(): Boolean = false
}
