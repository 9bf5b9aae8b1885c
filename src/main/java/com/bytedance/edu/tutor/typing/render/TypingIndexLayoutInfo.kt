/*
 * Caches per-offset line metrics and horizontal positions from an Android Layout so that repeated
 * lookups skip recomputation. getLayoutInfo serves a stored LayoutInfo only while its recorded
 * char still matches the text; otherwise it rebuilds one. The rebuild reads x positions through a
 * second per-offset cache, which both getLayoutInfo and invalidate prune.
 */
package com.bytedance.edu.tutor.typing.render

import android.text.Layout
import android.util.SparseArray
import com.ss.android.agilelogger.ALog

class TypingIndexLayoutInfo {
    /**
     * Entries are keyed by character offset.
     */
    private val layoutInfos = SparseArray<LayoutInfo>()
    /**
     * X positions keyed by offset, with no character check; an entry leaves through
     * invalidate or when a stale LayoutInfo at its offset is rebuilt.
     */
    private val primaryHorizontals = SparseArray<Float>()

    /**
     * A cached entry counts as a hit only if its char equals the text's char at index now, so an
     * edit at that offset forces a rebuild.
     */
    fun getLayoutInfo(layout: Layout, index: Int): LayoutInfo = layoutInfos.get(index)
            ?.takeIf { it.char == layout.text.getOrNull(index) }
            ?.also { ALog.i(TAG, "LayoutInfo getFromCache, index:$index") }
            ?: run {
                ALog.i(TAG, "LayoutInfo miss, index:$index")
                // A stale entry means the text changed here, so both x positions it used are
                // dropped and re-read from the layout.
                if (layoutInfos.get(index) != null) {
                    primaryHorizontals.remove(index)
                    primaryHorizontals.remove(index + 1)
                }
                val line = layout.getLineForOffset(index)
                LayoutInfo(
                        char = layout.text.getOrNull(index),
                        line = line,
                        lineTop = layout.getLineTop(line),
                        lineBottom = layout.getLineBottom(line),
                        lineStart = layout.getLineStart(line),
                        lineEnd = layout.getLineEnd(line),
                        lineWidth = layout.getLineWidth(line),
                        charStartX = layout.cachedPrimaryHorizontal(index),
                        followingCharStartX = layout.cachedPrimaryHorizontal(index + 1)
                ).also { info ->
                    layoutInfos.put(index, info)
                }
            }

    /**
     * Only the entries at index are removed; the x cached for index + 1 stays.
     */
    fun invalidate(index: Int) {
        layoutInfos.remove(index)
        primaryHorizontals.remove(index)
    }

    // Cached primary horizontal position; 0 for offsets at or past the end of the text.
    private fun Layout.cachedPrimaryHorizontal(index: Int) = when {
        // For text "ab", index 2 gives 0f, so the last char's followingCharStartX is 0.
        index >= text.length -> 0f
        else -> primaryHorizontals.get(index) ?: run {
            ALog.i(TAG, "getPrimaryHorizontal, index:$index")
            getPrimaryHorizontal(index).also { primaryHorizontals.put(index, it) }
        }
    }

    data class LayoutInfo(
        var char: Char? = null,
        val line: Int, val lineTop: Int, val lineBottom: Int,
        val lineStart: Int, val lineEnd: Int, val lineWidth: Float,
        val charStartX: Float, val followingCharStartX: Float
    )

    companion object {
        private const val TAG = "TypingIndexLayoutInfo"
    }
}
