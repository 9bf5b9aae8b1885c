/*
 * Registers the image, video and text item binders, each sharing the given size helper, on the
 * supplied MultiTypeAdapter and returns that same adapter, so it can be passed where an adapter
 * factory is expected.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.common.card.util.ImageSizeHelperV2
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter

internal class BinderRegistration(
    private val adapter: MultiTypeAdapter,
    private val owner: AIMediaMixItemBinder,
    private val sizeHelper: ImageSizeHelperV2
) : () -> MultiTypeAdapter {
    override fun invoke(): MultiTypeAdapter {
        // apply changes and returns the passed instance, so each call registers the binders again
        // on that same adapter.
        return adapter.apply {
            // All three binders are inner classes of the owner and share one size helper.
            register(AIMediaMixItemBinder.ImageMixEntity::class.java, owner.ImageMixBinder(sizeHelper))
            register(AIMediaMixItemBinder.VideoMixEntity::class.java, owner.VideoMixBinder(sizeHelper))
            register(AIMediaMixItemBinder.TextMixEntity::class.java, owner.TextMixBinder(sizeHelper))
        }
    }
}
