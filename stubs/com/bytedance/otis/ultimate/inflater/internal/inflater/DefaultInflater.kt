// Stand-in for the layout inflater library (com.bytedance.otis.ultimate.inflater.internal.inflater): inflates with the platform inflater the layouts the library has no name for (so it cannot prefetch them); named layouts are handed on.
package com.bytedance.otis.ultimate.inflater.internal.inflater

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.otis.ultimate.inflater.creator.ViewCreator
import com.bytedance.otis.ultimate.inflater.internal.factory.LayoutNames

class DefaultInflater : Inflater {
    override fun inflate(context: Context, layoutId: Int, root: ViewGroup?, attachToRoot: Boolean, spec: ViewCreator.Factory.CreatingSpec?): View? =
        if (LayoutNames.findName(layoutId) != null) null
        else LayoutInflater.from(context).inflate(layoutId, root, attachToRoot)
}
