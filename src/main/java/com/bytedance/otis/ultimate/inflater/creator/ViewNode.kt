/*
 * Describes one node in a tree of views: its depth, root view, optional view, parent and children,
 * and its context. It also has hooks for creation and destruction, for attaching to a ViewGroup
 * and for registering callbacks.
 */
package com.bytedance.otis.ultimate.inflater.creator

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bytedance.otis.ultimate.inflater.callback.Callback2

interface ViewNode {

    val depth: Int

    val rootView: View
    val view: View?

    val parent: ViewNode?

    val children: List<ViewNode>?
    val context: Context

    fun onCreate(context: Context)

    fun onDestroy(context: Context)

    fun attachTo(parent: ViewGroup)

    fun addCallback(callback: Callback2)

    fun interface Visitor {
        fun visit(view: View)
    }
}
