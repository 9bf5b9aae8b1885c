// Stand-in for the layout inflater library (com.bytedance.otis.ultimate.inflater.internal.inflater): this stand-in keeps no prefetched views, so it hands every layout on.
package com.bytedance.otis.ultimate.inflater.internal.inflater

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bytedance.otis.ultimate.inflater.creator.ViewCreator

class CacheAwareInflater : Inflater {
    override fun inflate(context: Context, layoutId: Int, root: ViewGroup?, attachToRoot: Boolean, spec: ViewCreator.Factory.CreatingSpec?): View? = null
}
