/*
 * Configures the nested list inside a mix card. It sets a non-scrolling linear layout and uses the
 * given entity list as data. It also adds the owner's divider and an adapter supplied by
 * BinderRegistration, which registers the image, video and text binders with one shared size
 * helper.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.common.card.util.ImageSizeHelperV2
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.RecyclerViewBuilder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter

internal class RecyclerConfigurator(
    private val holder: KotlinViewHolder,
    private val list: List<AIMediaMixItemBinder.BaseMixEntity>,
    private val owner: AIMediaMixItemBinder,
    private val adapter: MultiTypeAdapter,
    private val sizeHelper: ImageSizeHelperV2
) : (RecyclerViewBuilder) -> Unit {
    override fun invoke(builder: RecyclerViewBuilder) {
        builder.apply {
            setLayoutManager(NonScrollingLayoutManager(holder.context))
            setDataSet(list)
            // The qualified this makes the configurator's own adapter field explicit inside the
            // builder's scope.
            setAdapter(BinderRegistration(this@RecyclerConfigurator.adapter, owner, sizeHelper))
            addItemDecoration(owner.divider)
        }
    }
}
