/*
 * Maps lifecycle callbacks onto a channel: onStart and onStop call b_ with true and false, and
 * onDestroy calls a.
 */
package com.welsato.core.arch.brick.viewmodel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.y

class BrickLifecycle {
    private class ChannelLifecycleObserver(private val channel: Channel) : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            channel.b_(true)
        }

        override fun onStop(owner: LifecycleOwner) {
            channel.b_(false)
        }

        /**
         * The channel must also be a y, or the cast here throws ClassCastException.
         */
        override fun onDestroy(owner: LifecycleOwner) {
            (channel as y).a()
        }
    }
}
