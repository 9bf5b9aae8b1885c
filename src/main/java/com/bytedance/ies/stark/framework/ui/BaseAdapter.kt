/*
 * A base RecyclerView adapter whose subclasses register a layout resource for each view type
 * through addItemType. onCreateViewHolder inflates the registered layout into a BaseViewHolder,
 * and the item count follows the optional data list, being 0 when it is null.
 */
package com.bytedance.ies.stark.framework.ui

import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T>(var data: MutableList<T>? = null) : RecyclerView.Adapter<BaseViewHolder>() {

    private val layouts by lazy(LazyThreadSafetyMode.NONE) { SparseIntArray() }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        // SparseIntArray returns 0 for a view type that was never registered, so such a type
        // throws here.
        val layoutResId = layouts.get(viewType)

        if (layoutResId == 0) {
            throw IllegalArgumentException("ViewType: $viewType found layoutResId")
        }

        val view = LayoutInflater.from(viewGroup.context).inflate(layoutResId, viewGroup, false)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    protected fun addItemType(viewType: Int, layoutResId: Int) {
        layouts.put(viewType, layoutResId)
    }

    companion object
}
