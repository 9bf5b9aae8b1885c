package com.welsato.h.arch.brick.viewmodel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.channels.Channel

// Sends true on start and false on stop; closes the channel when the owner is destroyed.
class StartedChannelObserver : DefaultLifecycleObserver {
    /**
     * Assign before the owner starts, or onStart throws UninitializedPropertyAccessException.
     */
    lateinit var channel: Channel<Boolean>

    override fun onStart(owner: LifecycleOwner) {
        // offer never suspends; a rejected event is silently dropped.
        channel.trySend(true)
    }

    override fun onStop(owner: LifecycleOwner) {
        channel.trySend(false)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        channel.close()
    }
}
