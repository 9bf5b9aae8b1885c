/*
 * Gathers small internal helpers used across the inflater. They check the current thread, find an
 * activity in a context chain, walk ViewNode trees in pre-order, and build a CreatingSpec from a
 * context's orientation. They also remove items from mutable collections in place through their
 * iterators, so matches are dropped while iterating.
 */
package com.bytedance.otis.ultimate.inflater.internal

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Looper
import com.bytedance.otis.ultimate.inflater.ActivityProvider
import com.bytedance.otis.ultimate.inflater.LayoutParams
import com.bytedance.otis.ultimate.inflater.creator.ViewCreator
import com.bytedance.otis.ultimate.inflater.creator.ViewNode

/**
 * True only on the thread whose looper is the main looper; a thread without a looper gets null
 * here and so false.
 */
internal inline val isMainThread: Boolean
    get() = Looper.myLooper() == Looper.getMainLooper()

/**
 * Unwraps ContextWrapper layers recursively until it meets an Activity or an ActivityProvider. It
 * returns null when the chain ends at a plain Context or at a null base context.
 */
internal fun Context.findActivity(): Activity? {
    if (this is Activity) {
        return this
    }
    if (this is ActivityProvider) {
        return getActivity()
    }
    if (this is ContextWrapper) {
        val baseContext = baseContext
        return baseContext?.findActivity()
    }
    return null
}

internal fun ViewNode.traverseDFS(action: (ViewNode) -> Unit) {
    traverseNode(this, action)
}

/**
 * Pre-order: each node is visited before its children, in list order, and null children make the
 * node a leaf. For root R with children A (whose child is C) and B, the order is R, A, C, B;
 * recursion depth grows with tree depth.
 */
private fun traverseNode(viewNode: ViewNode, action: (ViewNode) -> Unit) {
    action(viewNode)
    viewNode.children?.forEach {
        traverseNode(it, action)
    }
}

internal fun ViewNode.toDFSList(): List<ViewNode> {
    val result = mutableListOf<ViewNode>()
    traverseDFS {
        result.add(it)
    }
    return result
}

internal fun Context.toCreatingSpec(): ViewCreator.Factory.CreatingSpec {
    // Falls back to portrait when resources or configuration is null; the built spec sets only the
    // orientation.
    val orientation = resources?.configuration?.orientation ?: Configuration.ORIENTATION_PORTRAIT
    return LayoutParams.Builder()
        .setOrientation(orientation)
        .build()
}

/**
 * Removes through the iterator, so the loop itself raises no ConcurrentModificationException.
 * Every match is removed, not just the first, and onRemove runs right after each removal.
 */
internal fun <E> MutableIterable<E>.removeIfMatched(filter: (E) -> Boolean, onRemove: (E) -> Unit) {
    val iterator = iterator()
    while (iterator.hasNext()) {
        val next = iterator.next()
        val matched = filter(next)
        if (matched) {
            iterator.remove()
            onRemove(next)
        }
    }
}

/**
 * Stops at the first match and returns it, or returns null when nothing matches, so a matching
 * null element looks the same as no match.
 */
internal fun <E> MutableIterable<E>.removeFirstIf(filter: (E) -> Boolean): E? {
    val iterator = iterator()
    while (iterator.hasNext()) {
        val next = iterator.next()
        val matched = filter(next)
        if (matched) {
            iterator.remove()
            return next
        }
    }
    return null
}

/**
 * secondaryFilter is scanned only when primaryFilter removed nothing, so at most one element is
 * removed.
 */
internal fun <E> MutableIterable<E>.removeFirstIfEither(primaryFilter: (E) -> Boolean, secondaryFilter: (E) -> Boolean): E? {
    // priority: the former filter > the latter filter
    return this.removeFirstIf(primaryFilter) ?: this.removeFirstIf(secondaryFilter)
}
