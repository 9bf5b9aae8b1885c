/*
 * Feeds a RecyclerView with full-size Fresco image views, one per stored URL string. setImageUrls
 * replaces the list and notifies the adapter. Given null or an empty list, it stores one empty
 * string per bundled default drawable, so the list still shows that many items. onBindViewHolder
 * builds a fresh drawee hierarchy for each view, picks a drawable from defaultResources by
 * position, then loads the URL at that position.
 */
package com.ixlaren.photo.take.dialog

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.ss.android.agilelogger.ALog

class VLMGuideAdapter : RecyclerView.Adapter<VLMGuideAdapter.VLMGuideViewHolder>() {

    private val imageUrls = ArrayList<String>()
    /**
     * Drawables picked by position in onBindViewHolder; the list's size also sets how many empty
     * entries the fallback creates.
     */
    private val defaultResources = arrayListOf(
        2131232254,
        2131232255,
    )

    init {
        MethodCollector.i(4397)
        MethodCollector.o(4397)
    }

    fun setImageUrls(urls: List<String>?) {
        MethodCollector.i(4499)
        imageUrls.clear()
        if (urls.isNullOrEmpty()) {
            ALog.e("VLM", "demo 兜底")
            // With two defaults this adds two "" entries, so getItemCount returns 2.
            defaultResources.forEach { _ ->
                imageUrls.add("")
            }
        } else {
            imageUrls.addAll(urls)
        }
        notifyDataSetChanged()
        MethodCollector.o(4499)
    }

    class VLMGuideViewHolder(val imageView: SimpleDraweeView) : RecyclerView.ViewHolder(imageView) {
        init {
            MethodCollector.i(4398)
            MethodCollector.o(4398)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VLMGuideViewHolder {
        MethodCollector.i(4596)
        val context = parent.context
        val simpleDraweeView = SimpleDraweeView(context)
        simpleDraweeView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        val holder = VLMGuideViewHolder(simpleDraweeView)
        MethodCollector.o(4596)
        return holder
    }

    override fun onBindViewHolder(holder: VLMGuideViewHolder, position: Int) {
        MethodCollector.i(4702)
        val imageView = holder.imageView

        // The index wraps with modulo, so with two defaults positions 0, 1 and 2 use the first,
        // second and first drawable. A new hierarchy is built on every bind, so a recycled view
        // does not keep the previous item's setup.
        val hierarchy = GenericDraweeHierarchyBuilder(imageView.resources)
            .c(
                ContextCompat.getDrawable(
                    imageView.context,
                    defaultResources[position % defaultResources.size]
                )
            )
            .a(ContextCompat.getDrawable(imageView.context, 2131232176))
            .a()
        imageView.hierarchy = hierarchy

        // 设置图片URL
        imageView.setImageURI(imageUrls[position])
        MethodCollector.o(4702)
    }

    override fun getItemCount(): Int {
        MethodCollector.i(4708)
        val size = imageUrls.size
        MethodCollector.o(4708)
        return size
    }
}
