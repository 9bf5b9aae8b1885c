/*
 * Shows MyTabViewData menu items in a RecyclerView, using each item's layout id as the view type
 * and binding it through data binding, with one spacer row after the last item. Holders remember
 * their item so that attaching hands the holder back to the item and detaching calls bindItem on
 * it. setItems replaces the list without notifying RecyclerView, so a refresh must follow it.
 */
package com.bytedance.edu.tutor.login.mytab

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.login.itemdata.MyTabViewData
import com.bytedance.edu.tutor.view.binding.bindToLifecycle
import com.bytedance.edu.tutor.view.recyclerview.SpaceViewHolder
import com.bytedance.edu.tutor.view.recyclerview.binding.bindItemAtPosition
import com.bytedance.services.apm.api.ApmReporter

internal class OptionsItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<MyTabViewData>()

    /**
     * toList returns a copy, so callers cannot change the adapter's list through it.
     */
    val itemsNow: List<MyTabViewData>
        get() = items.toList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // View type 0 is the trailing spacer item
        return if (viewType == 0) {
            SpaceViewHolder(context)
        } else {
            // A nonzero view type is the layout resource id itself, so it is inflated directly.
            val view = LayoutInflater.from(context).inflate(viewType, parent, false)
            try {
                // Any failure here, including a null binding rejected by !!, is reported and
                // replaced by an empty spacer holder rather than crashing the list.
                VH(DataBindingUtil.bind<ViewDataBinding>(view)!!)
            } catch (e: Throwable) {
                ApmReporter.reportException(e, "[MyTab] Fail to create home-mine-tab menu item: viewType=$viewType")
                SpaceViewHolder(context)
            }
        }
    }

    // One extra trailing spacer item whenever the list is not empty
    override fun getItemCount() = if (items.isEmpty()) 0 else items.size + 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VH) {
            // Spacer holders are not VH, so only real item rows are bound here.
            holder.bind(items.getOrNull(position))
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Positions past the list map to 0, the spacer; with 3 items the count is 4 and position 3
        // gets getOrNull null, so type 0.
        return items.getOrNull(position)?.getLayoutId() ?: 0
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        (holder as? VH)?.setAttached(true)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as? VH)?.setAttached(false)
    }

    fun setItems(newList: List<MyTabViewData>) {
        this.items.clear()
        this.items.addAll(newList)
    }

    internal class VH(val binding: ViewDataBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The binding follows whatever lifecycle owner the view tree holds when the holder is
         * created; if none is found, no lifecycle is bound.
         */
        init {
            itemView.findViewTreeLifecycleOwner()?.let {
                binding.bindToLifecycle(it)
            }
        }

        /**
         * The item is given the holder before its data is pushed into the binding, and viewData is
         * stored even when null, so later attach or detach calls do nothing for it.
         */
        fun bind(viewData: MyTabViewData?) {
            viewData?.let {
                viewData.bindViewHolder(this)
                binding.bindItemAtPosition(viewData)
            }
            this.viewData = viewData
        }

        fun setAttached(attached: Boolean) {
            if (attached) {
                viewData?.bindViewHolder(this)
            } else {
                viewData?.bindItem()
            }
        }

        /**
         * Last item passed to bind, read by setAttached to re-hand or release the holder.
         */
        private var viewData: MyTabViewData? = null
    }
}
