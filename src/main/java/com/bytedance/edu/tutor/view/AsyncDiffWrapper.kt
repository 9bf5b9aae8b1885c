/*
 * Computes a DiffUtil diff between two fixed lists off the main thread and applies it either to a
 * RecyclerView's adapter or to caller-supplied listeners. wrapperCallback answers DiffUtil's
 * questions from diffCallback when it is set, and otherwise from the DiffCallbacks installed by
 * withDiffCallbacks, which must happen before submitList. A generation number stored as a tag on
 * the RecyclerView means only the most recent submission for that view is dispatched. Older diffs
 * that finish late are discarded.
 */
package com.bytedance.edu.tutor.view

import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Both lists are fixed at construction, so each new list to show needs a new wrapper.
 */
class AsyncDiffWrapper<T>(
    private val coroutineScope: CoroutineScope,
    val oldList: List<T>,
    val newList: List<T>,
) {
    
    // dispatcher for the diff calculation; Dispatchers.Default when null
    var job: CoroutineDispatcher? = null
    
    /**
     * If this is still null when the diff runs, getDiffCallbacks throws inside the launched
     * coroutine, not in submitList.
     */
    private var diffCallbacks: DiffCallbacks<T>? = null
    /**
     * When non-null, this takes priority over diffCallbacks for list sizes and every comparison;
     * withDiffCallbacks resets it to null.
     */
    private var diffCallback: DiffUtil.Callback? = null
    /**
     * Runs on the main thread, only for the latest generation, just before updates are dispatched.
     */
    private var onCommitted: (() -> Unit)? = null
    /**
     * Receives updates only when dispatchToListener is true; otherwise they go to the adapter.
     */
    var listeners: UpdateListeners? = null
    var dispatchToListener = false
    
    /**
     * Without diffCallback, the sizes come straight from oldList and newList and each comparison
     * is delegated to getDiffCallbacks().
     */
    val wrapperCallback = object : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return diffCallback?.oldListSize ?: oldList.size
        }
        
        override fun getNewListSize(): Int {
            return diffCallback?.newListSize ?: newList.size
        }
        
        override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
            return diffCallback?.areItemsTheSame(oldPosition, newPosition) ?:
            getDiffCallbacks().areItemsTheSame(oldList, newList, oldPosition, newPosition)
        }
        
        override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
            return diffCallback?.areContentsTheSame(oldPosition, newPosition) ?:
            getDiffCallbacks().areContentsTheSame(oldList, newList, oldPosition, newPosition)
        }
        
        override fun getChangePayload(oldPosition: Int, newPosition: Int): Any? {
            return diffCallback?.getChangePayload(oldPosition, newPosition) ?:
            getDiffCallbacks().getChangePayload(oldList, newList, oldPosition, newPosition)
        }
    }
    
    /**
     * Builds a fresh DiffCallbacks, runs the block with it as receiver to install the comparison
     * functions, and replaces any earlier configuration.
     */
    fun withDiffCallbacks(
        customCallback: (DiffCallbacks<T>.() -> Unit)
    ) {
        val callbacks = DiffCallbacks<T>()
        callbacks.customCallback()
        this.diffCallbacks = callbacks
        this.diffCallback = null
    }
    
    fun setOnCommitted(block: () -> Unit) {
        this.onCommitted = block
    }
    
    fun getDiffCallbacks(): DiffCallbacks<T> {
        return diffCallbacks ?: throw IllegalArgumentException(
            "Must setup diff callback via withDiffCallbacks(DiffUtil.Callback) or withDiffCallbacks {} first"
        )
    }
    
    /**
     * Forwards each DiffUtil event to listeners; if listeners is null, the events are silently
     * dropped.
     */
    fun createListUpdateCallback(): ListUpdateCallback {
        return object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {
                this@AsyncDiffWrapper.listeners?.notifyInserted(position, count)
            }
        
            override fun onRemoved(position: Int, count: Int) {
                this@AsyncDiffWrapper.listeners?.notifyRemoved(position, count)
            }
        
            override fun onMoved(fromPosition: Int, toPosition: Int) {
                this@AsyncDiffWrapper.listeners?.notifyMoved(fromPosition, toPosition)
            }
        
            override fun onChanged(position: Int, count: Int, payload: Any?) {
                this@AsyncDiffWrapper.listeners?.notifyChanged(position, count, payload)
            }
        }
    }
    
    /**
     * The generation is kept on the view itself, so every wrapper submitting to the same
     * RecyclerView shares one counter.
     */
    fun submitList(recyclerView: RecyclerView, detectMoves: Boolean) {
        performSubmitCalculate(
            recyclerView.adapter,
            detectMoves,
            { this.getGeneration(recyclerView) },
            { this.setGeneration(recyclerView, it) },
        )
    }
    
    private fun performSubmitCalculate(
        adapter: RecyclerView.Adapter<*>?,
        detectMoves: Boolean,
        generationProvider: () -> Int,
        generationUpdater: (Int) -> Unit,
    ) {
        // Running on Main keeps the generation read, increment and final dispatch ordered with
        // other submissions on the same thread.
        coroutineScope.launch(Dispatchers.Main) {
            // Example: with no tag yet, the first run gets 1. A second submit before it finishes
            // sets 2, so when run 1 completes the tag reads 2 ≠ 1 and its result is dropped.
            val runGeneration = generationProvider() + 1
            generationUpdater(runGeneration)
            
            // Only the diff calculation moves off the main thread, using job if set, else
            // Dispatchers.Default.
            val diffResult = withContext(job ?: Dispatchers.Default) {
                DiffUtil.calculateDiff(wrapperCallback, detectMoves)
            }
            
            // 只调用最新的任务结果
            if (runGeneration == generationProvider()) {
                // onCommitted runs before any insert, remove, move or change notification reaches
                // the adapter or listeners.
                onCommitted?.invoke()
                if (dispatchToListener) {
                    diffResult.dispatchUpdatesTo(createListUpdateCallback())
                } else if (adapter != null) {
                    // The adapter was captured when submitList was called; if it was null and
                    // dispatchToListener is false, nothing is applied.
                    diffResult.dispatchUpdatesTo(AdapterListUpdateCallback(adapter))
                }
            }
        }
    }
    
    fun getGeneration(view: RecyclerView): Int {
        // A missing or non-Int tag counts as generation 0.
        return view.getTag(R.id.a56) as? Int ?: 0
    }
    
    fun setGeneration(view: RecyclerView, generation: Int) {
        view.setTag(R.id.a56, generation)
    }
    
    /**
     * Each configured function gets both positions and both items; an unset function falls back to
     * a default in the methods below.
     */
    class DiffCallbacks<T> {
        private var areItemsTheSameFn: ((Int, Int, T?, T?) -> Boolean)? = null
        private var areContentsTheSameFn: ((Int, Int, T?, T?) -> Boolean)? = null
        private var changePayloadFn: ((Int, Int, T?, T?) -> Any?)? = null
        
        fun setAreItemsTheSame(block: (Int, Int, T?, T?) -> Boolean) {
            areItemsTheSameFn = block
        }
        
        fun setAreContentsTheSame(block: (Int, Int, T?, T?) -> Boolean) {
            areContentsTheSameFn = block
        }
        
        fun setChangePayload(block: (Int, Int, T?, T?) -> Any?) {
            changePayloadFn = block
        }
        
        /**
         * Out-of-range positions give null through getOrNull. Two nulls count as the same item and
         * a single null as different; otherwise the default is reference identity. Example: old
         * [a, null], new [null] compares position 1 with 0 as both null, so true.
         */
        fun areItemsTheSame(oldList: List<T?>, newList: List<T?>, oldPosition: Int, newPosition: Int): Boolean {
            val o = oldList.getOrNull(oldPosition)
            val n = newList.getOrNull(newPosition)
            return if (o == null || n == null) {
                o == null && n == null
            } else {
                areItemsTheSameFn?.invoke(oldPosition, newPosition, o, n) ?: (o === n)
            }
        }
        
        /**
         * The default is equals(). DiffUtil only calls this for pairs areItemsTheSame matched, and
         * nulls only match nulls, so the one-null branch should not occur; it throws
         * AssertionError.
         */
        fun areContentsTheSame(oldList: List<T?>, newList: List<T?>, oldPosition: Int, newPosition: Int): Boolean {
            val o = oldList.getOrNull(oldPosition)
            val n = newList.getOrNull(newPosition)
            return if (o != null && n != null) {
                areContentsTheSameFn?.invoke(oldPosition, newPosition, o, n) ?: (o == n)
            } else if (o != null || n != null) {
                throw AssertionError()
            } else {
                true
            }
        }
        
        /**
         * Returns null when no payload function is set; the items passed in may be null for
         * out-of-range positions.
         */
        fun getChangePayload(oldList: List<T?>, newList: List<T?>, oldPosition: Int, newPosition: Int): Any? {
            return changePayloadFn?.invoke(
                oldPosition,
                newPosition,
                oldList.getOrNull(oldPosition),
                newList.getOrNull(newPosition),
            )
        }
    }
    
    /**
     * Each notify call reaches only its own listener, and events without a listener are ignored.
     */
    class UpdateListeners {
        private var insertListener: ((Int, Int) -> Unit)? = null
        private var removeListener: ((Int, Int) -> Unit)? = null
        private var moveListener: ((Int, Int) -> Unit)? = null
        private var changeListener: ((Int, Int, Any?) -> Unit)? = null
        
        fun setInsertListener(block: (Int, Int) -> Unit) {
            insertListener = block
        }
        
        fun setRemoveListener(block: (Int, Int) -> Unit) {
            removeListener = block
        }
        
        fun setMoveListener(block: (Int, Int) -> Unit) {
            moveListener = block
        }
        
        fun setChangeListener(block: (Int, Int, Any?) -> Unit) {
            changeListener = block
        }
        
        fun notifyInserted(position: Int, count: Int) {
            insertListener?.invoke(position, count)
        }
        
        fun notifyRemoved(position: Int, count: Int) {
            removeListener?.invoke(position, count)
        }
        
        fun notifyMoved(fromPosition: Int, toPosition: Int) {
            moveListener?.invoke(fromPosition, toPosition)
        }
        
        fun notifyChanged(position: Int, count: Int, payload: Any?) {
            changeListener?.invoke(position, count, payload)
        }
    }
}
