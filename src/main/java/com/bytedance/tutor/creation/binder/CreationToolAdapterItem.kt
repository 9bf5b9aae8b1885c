/*
 * Renders one horizontal row whose buttons come from the tools list given at construction, not
 * from the bound item. Each bind clears and rebuilds the buttons, so changes made to that list
 * show up on the next bind. A tap hands that tool's subtype to the callback.
 */
package com.bytedance.tutor.creation.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder
import com.bytedance.rpc.model.kotlin.CreativePicToolSubType
import hippo.api.turing.aigc.kotlin.CreativePicToolConfig

/**
 * The row of creation tools: one entry per tool of [tools] (the caller's own list, refilled in
 * place), whatever the bound item holds. A tap on a tool hands its subtype on.
 */
class CreationToolAdapterItem(
    private val accountService: AccountService?,
    private val tools: List<CreativePicToolConfig>,
    private val itemClickListener: (CreativePicToolSubType?) -> Unit,
) : ItemBinder<CreativePicToolConfig, KotlinViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder =
        KotlinViewHolder(LinearLayout(parent.context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    override fun onBindViewHolder(holder: KotlinViewHolder, item: CreativePicToolConfig) {
        val row = holder.containerView as LinearLayout
        // Recycled rows still hold the buttons from the previous bind, and without this clear each
        // bind would append a second set.
        row.removeAllViews()
        // Each button gets zero width and weight 1, so the tools share the row equally; with three
        // tools, each takes a third.
        tools.forEach { tool ->
            row.addView(TextView(row.context).apply {
                text = tool.name
                setPadding(24, 24, 24, 24)
                setOnClickListener { itemClickListener(tool.subType) }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
