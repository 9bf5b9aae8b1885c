/*
 * Runs exposure callbacks for views inside a chat list. Callers register ExposeModel entries, and
 * a scroll listener on the host chat's RecyclerView checks each entry's view for visibility. The
 * listener is attached lazily on the first new model and detached by release, which also drops
 * every model. Card-delegate calls are forwarded to a CardDelegateImpl built from the same
 * CardHandler supplier.
 */
package com.bytedance.edu.tutor.im.common.card.util

import ak.CardHandler

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kj.CardDelegate
import kj.CardDelegateImpl
import kj.ICardDelegate

import tj.ExposeModel

import wj.ChatComponent

class ElementExposeHelper private constructor(
    private val cardHandlerFunc: () -> CardHandler?,
    private val cardDelegate: CardDelegateImpl
) : ICardDelegate by cardDelegate {

    constructor(cardHandlerFunc: () -> CardHandler?) :
        this(cardHandlerFunc, CardDelegate.create(cardHandlerFunc))

    @JvmField
    var models: MutableList<ExposeModel> = mutableListOf()

    private var scrollListenerAdded = false

    fun trackModel(model: ExposeModel) {
        // Models equal to one already tracked are ignored, so the same entry is not checked twice
        // per scroll.
        if (!models.contains(model)) {
            attachScrollListener()
            models.add(model)
        }
    }

    fun release() {
        models.clear()
        getHost()?.listHolder?.recyclerView?.removeOnScrollListener(scrollListener)
        // Clearing the flag lets a later trackModel attach the listener again.
        scrollListenerAdded = false
    }

    private fun attachScrollListener() {
        if (scrollListenerAdded) {
            return
        }
        scrollListenerAdded = true
        val listHolder = getHost()?.listHolder
        listHolder?.recyclerView?.addOnScrollListener(scrollListener)
    }

    fun isViewVisible(view: View?): Boolean {
        val rect = Rect()
        // True when any part of the view is on screen, as reported by getGlobalVisibleRect; a null
        // view counts as not visible.
        return view?.getGlobalVisibleRect(rect) ?: false
    }

    fun getHost(): ChatComponent? = cardDelegate.getChatComponent()

    private var scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Checks happen only on scroll, so a model already visible when tracked fires after
            // the next scroll. Visible entries with isOnce true are dropped; all others stay.
            models.removeAll { model ->
                val visible = isViewVisible(model.view)
                if (visible) {
                    model.callback?.invoke()
                }
                visible && model.isOnce
            }
        }
    }
}
