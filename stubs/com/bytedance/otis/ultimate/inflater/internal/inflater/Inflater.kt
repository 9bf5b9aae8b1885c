// Stand-in for the layout inflater library (com.bytedance.otis.ultimate.inflater.internal.inflater): one way of making a layout's view; null hands on to the next way.
package com.bytedance.otis.ultimate.inflater.internal.inflater

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bytedance.otis.ultimate.inflater.creator.ViewCreator

interface Inflater {
    fun inflate(context: Context, layoutId: Int, root: ViewGroup?, attachToRoot: Boolean, spec: ViewCreator.Factory.CreatingSpec?): View?
}
