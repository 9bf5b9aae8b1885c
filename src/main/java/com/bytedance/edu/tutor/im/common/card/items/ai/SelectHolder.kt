/*
 * View holder that owns two separate multi-type adapters, so the code that binds it can fill each
 * list independently.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.view.View
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter

class SelectHolder(containerView: View) : KotlinViewHolder(containerView) {
    /**
     * JvmField exposes both adapters as public fields without getters; they are created once per
     * holder in the initializer.
     */
    @JvmField
    val primaryAdapter: MultiTypeAdapter
    @JvmField
    val secondaryAdapter: MultiTypeAdapter
    init {
        MethodCollector.i(6375)
        primaryAdapter = MultiTypeAdapter()

        secondaryAdapter = MultiTypeAdapter()
        MethodCollector.o(6375)
    }

}
