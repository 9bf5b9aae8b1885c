/*
 * Base contract of chat components: each holds a host and an event dispatcher, and has optional
 * no-op hooks for setup and lifecycle binding.
 */
package com.bytedance.edu.tutor.im.common.component

import androidx.lifecycle.LifecycleOwner
import com.bytedance.edu.tutor.im.common.BaseIMViewModel

interface ChatComponent {

    fun getIChatHost(): ChatHost

    fun setIChatHost(host: ChatHost)

    fun getEventDispatcher(): EventDispatcher

    fun onInitialize() {}

    fun setEventDispatcher(dispatcher: EventDispatcher)

    /**
     * Unless it is overridden, this only stores the dispatcher.
     */
    fun bindDispatcher(dispatcher: EventDispatcher) {
        setEventDispatcher(dispatcher)
    }

    fun bind(lifecycleOwner: LifecycleOwner, viewModel: BaseIMViewModel) {}
}
