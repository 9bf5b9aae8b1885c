// Stand-in for the layout inflater library (com.bytedance.otis.ultimate.inflater.internal.factory): makes one layout's view ahead of time with the platform inflater and hands it out once.
package com.bytedance.otis.ultimate.inflater.internal.factory

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.otis.ultimate.inflater.creator.ViewCreator

class LayoutViewCreator(val layoutId: Int) : ViewCreator {
    private var binder: ViewCreator.Binder? = null
    private var prepared: View? = null
    private var taken = false
    private var destroyed = false

    /** Inflates the view (on the calling thread, normally a background one), then tells the binder. */
    override fun attach(context: Context) {
        synchronized(this) { if (taken || destroyed || prepared != null) return }
        // A throwaway parent gives the view the layout params its root tag declares.
        val view = LayoutInflater.from(context).inflate(layoutId, FrameLayout(context), false)
        val toNotify = synchronized(this) {
            if (taken || destroyed) return
            prepared = view
            binder
        }
        toNotify?.bind()
    }

    override fun bind(binder: ViewCreator.Binder) {
        val ready = synchronized(this) {
            this.binder = binder
            prepared != null
        }
        if (ready) binder.bind()
    }

    /** The prepared view the first time when there is one, else a freshly inflated view. */
    override fun createView(context: Context, parent: ViewGroup?, attachToRoot: Boolean): View {
        val view = synchronized(this) {
            taken = true
            prepared.also { prepared = null }
        } ?: return LayoutInflater.from(context).inflate(layoutId, parent, attachToRoot)
        // addView turns the view's params into the parent's kind.
        if (parent != null && attachToRoot) {
            parent.addView(view)
            return parent
        }
        return view
    }

    override fun destroy() {
        synchronized(this) {
            destroyed = true
            prepared = null
            binder = null
        }
    }
}
