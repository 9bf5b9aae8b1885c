// Stand-in for the layout inflater library (com.bytedance.otis.ultimate.inflater.internal.inflater): inflates the layout with the platform inflater.
package com.bytedance.otis.ultimate.inflater.internal.inflater

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.otis.ultimate.inflater.creator.ViewCreator

class DefaultInflater : Inflater {
    override fun inflate(context: Context, layoutId: Int, root: ViewGroup?, attachToRoot: Boolean, spec: ViewCreator.Factory.CreatingSpec?): View? =
        LayoutInflater.from(context).inflate(layoutId, root, attachToRoot)
}
