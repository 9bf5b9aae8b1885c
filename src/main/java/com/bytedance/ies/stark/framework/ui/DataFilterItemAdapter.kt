/*
 * Keeps a RecyclerView list in step with a DataStore, showing only items that pass the subclass's
 * performSingleFiltering test. While the view is attached, the adapter is registered as the
 * store's listener. New items are checked against the current filterText and reported in batched
 * insert notifications, and a clear empties the list. DataFilter rebuilds the whole list from
 * dataStore.allData on a worker thread and swaps it in on the main thread. It also records the
 * constraint it used, so later additions are judged the same way.
 */
package com.bytedance.ies.stark.framework.ui

import android.os.Handler
import android.view.View
import android.widget.Filter
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.ies.stark.framework.XDBLog
import com.bytedance.ies.stark.util.DataStore

internal abstract class DataFilterItemAdapter<T, S: DataStore<T>>(
    val dataStore: S,
) : BaseAdapter<T>(dataStore.allData), DataStore.DataChangeListener<T> {

    protected var filterText: String? = null
    val filter = DataFilter()
    var recyclerView: RecyclerView? = null

    /**
     * Unregistering before registering keeps a reattached view from being registered twice. The
     * posted refilter brings in items that were added while the view was detached.
     */
    private val attachStateChangeListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            dataStore.unRegisterListener(this@DataFilterItemAdapter)
            dataStore.registerListener(this@DataFilterItemAdapter)
            recyclerView = v as RecyclerView
            v.post(object : Runnable {
                override fun run() {
                    filter.filter(filterText)
                }
            })
        }

        override fun onViewDetachedFromWindow(v: View) {
            dataStore.unRegisterListener(this@DataFilterItemAdapter)
            recyclerView = null
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        dataStore.registerListener(this@DataFilterItemAdapter)
        recyclerView.addOnAttachStateChangeListener(attachStateChangeListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        dataStore.unRegisterListener(this@DataFilterItemAdapter)
        this.recyclerView = null
        recyclerView.removeOnAttachStateChangeListener(attachStateChangeListener)
    }

    abstract fun performSingleFiltering(data: T, constraint: CharSequence?): Boolean

    override fun onDataClear() {
        data?.clear()
        notifyDataSetChanged()
    }

    override fun onDataAdded(data: T) {
        addDataWithFilter(data)
    }

    /**
     * Handler() binds to the looper of the thread that creates the adapter, so the batched
     * notifications run on that thread.
     */
    private val handler = Handler()

    // Up to 6 quick additions are reported together after a 200 ms delay.
    private fun addDataWithFilter(data: T) {
        if (performSingleFiltering(data, filterText)) {
            this.data?.add(data)
            if (count < 6) {
                count++
                handler.removeMessages(0)
                // Removing what 0 also drops the earlier posted runnable, so each quick addition
                // restarts the 200 ms wait. For example, three adds in a row post one notify of
                // range (size-3, 3).
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        notifyItemRangeInserted(this@DataFilterItemAdapter.getItemCount() - count, count)
                        count = 0
                    }
                }, 200L)
            } else {
                // When count is already 6, a seventh quick addition makes count 7 and notifies all
                // 7 items at once instead of waiting.
                count++
                handler.removeMessages(0)
                notifyItemRangeInserted(this@DataFilterItemAdapter.getItemCount() - count, count)
                count = 0
            }
        }
    }

    /**
     * Counts additions not yet reported to the RecyclerView; the delayed runnable reads it and
     * resets it.
     */
    var count = 0

    inner class DataFilter : Filter() {

        override fun performFiltering(constraint: CharSequence?): Filter.FilterResults? {
            val filterResults = Filter.FilterResults()
            try {
                val list = performFiltering(dataStore.allData, constraint)
                filterResults.values = list
                filterResults.count = list.size
                // This is saved only after filtering succeeds, so addDataWithFilter uses the same
                // constraint as the list on screen.
                filterText = constraint?.toString()
            } catch (e: Exception) {
                XDBLog.e("bacy", e)
            }
            return filterResults
        }

        private fun performFiltering(dataList: List<T>, constraint: CharSequence?): ArrayList<T> {
            val list = ArrayList<T>()
            // Locks the store's list so it isn't iterated while another thread holding the same
            // lock changes it.
            synchronized(dataList) {
                for (m in dataList) {
                    if (performSingleFiltering(m, constraint)) {
                        list.add(m)
                    }
                }
            }
            return list
        }

        override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults?) {
            // Replaces the adapter's list with the new filtered copy. If filtering threw, values
            // is null and data becomes null.
            data = results?.values as ArrayList<T>?
            notifyDataSetChanged()
        }
    }
}
