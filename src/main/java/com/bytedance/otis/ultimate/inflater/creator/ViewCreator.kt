/*
 * Contract for objects that build views from a CreatingSpec that carries an optional orientation
 * and a name. Implementations are attached to a context, bound, asked to create a view that is
 * optionally attached to a parent, and destroyed.
 */
package com.bytedance.otis.ultimate.inflater.creator

import android.content.Context
import android.view.View
import android.view.ViewGroup

interface ViewCreator {
    interface Factory {
        interface CreatingSpec {
            fun getOrientation(): Int?
            fun getName(): String
        }
        fun create(spec: CreatingSpec): ViewCreator
    }

    fun attach(context: Context)

    fun bind(binder: Binder)

    fun createView(context: Context, parent: ViewGroup?, attachToRoot: Boolean): View

    fun interface Binder {
        fun bind()
    }

    fun destroy()
}
