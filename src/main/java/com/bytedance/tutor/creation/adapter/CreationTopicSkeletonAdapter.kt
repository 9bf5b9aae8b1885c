/*
 * Shows a fixed number of static placeholder rows, all with the same skeleton layout.
 */
package com.bytedance.tutor.creation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.tutor.creation.R

class CreationTopicSkeletonAdapter(private val count: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_creation_topic_skeleton, parent, false)
        return SkeletonViewHolder(view)
    }

    override fun getItemCount(): Int = count

    /**
     * The skeleton layout needs no data, so binding does nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    }

    private class SkeletonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
