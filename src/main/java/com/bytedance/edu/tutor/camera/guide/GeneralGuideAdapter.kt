/*
 * Feeds an endlessly scrolling guide list of images with titles. A non-empty list reports
 * Int.MAX_VALUE rows, and each row position wraps around onto the real items.
 */
package com.bytedance.edu.tutor.camera.guide

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixlaren.photo.databinding.ItemGuideImageBinding

/**
 * 通用引导适配器
 */
class GeneralGuideAdapter : RecyclerView.Adapter<GeneralGuideAdapter.GuideImageViewHolder>()  {
    private var items: List<GeneralGuideImageData> = emptyList()

    override fun getItemCount(): Int = if (items.isNotEmpty()) Int.MAX_VALUE else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideImageViewHolder {
        val binding = ItemGuideImageBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return GuideImageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GuideImageViewHolder, position: Int) {
        // With 3 items, position 7 binds items[7 % 3] = items[1]. coerceAtLeast(1) keeps an empty
        // list from dividing by zero, and getOrNull then leaves the holder unbound.
        val item = items.getOrNull(position % items.size.coerceAtLeast(1))
        item?.let {
            holder.binding.guideImage.setImageResource(it.imageRes)
            holder.binding.guideText.text = it.title
        }
    }

    class GuideImageViewHolder(val binding: ItemGuideImageBinding):
        RecyclerView.ViewHolder(binding.root)
}
