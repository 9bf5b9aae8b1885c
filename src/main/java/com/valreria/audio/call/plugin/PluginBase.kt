/*
 * Base for call plugins that hook optional listeners into a host's audio session and state
 * manager. A subclass overrides any of the four create methods. attach asks each one for a
 * listener, registers the non-null ones with the host's AudioSessionController or
 * CallStateController, and keeps them in private fields. detach then unregisters exactly those
 * listeners and clears the fields. The lifecycle hooks are empty defaults for subclasses to
 * override.
 */
package com.valreria.audio.call.plugin

import com.valreria.audio.call.mgr.CallStateController
import com.valreria.audio.call.mgr.MajorState
import com.valreria.im.service.audio.ConnectionStateListener
import com.valreria.im.service.audio.FrameReceiver
import com.valreria.im.service.audio.LLMSessionListener

abstract class PluginBase<C : PluginHost>(val context: C) {

    private var primaryAbility: LLMSessionListener? = null
    private var secondaryAbility: FrameReceiver? = null
    private var tertiaryAbility: ConnectionStateListener? = null
    private var majorStateListener: CallStateController.StateObserver? = null

    abstract fun getName(): String

    open fun onCallStarted() {}
    open fun onCallEnded() {}
    open fun onPause() {}
    open fun onResume() {}

    open fun onStart() {}

    open fun onStop() {}

    /**
     * When getAbility() returns null, a listener is not registered but is still stored, so detach
     * later calls remove on whatever ability the host holds at that time.
     */
    open fun attach() {
        // 注册监听通道
        createPrimaryAbility()?.let {
            context.getAbility()?.addStateListener(it)
            primaryAbility = it
        }

        createSecondaryAbility()?.let {
            context.getAbility()?.addCallback(it)
            secondaryAbility = it
        }

        createTertiaryAbility()?.let {
            context.getAbility()?.addListener(it)
            tertiaryAbility = it
        }

        createMajorStateListener()?.let {
            context.getStateManager().addObserver(it)
            majorStateListener = it
        }
    }

    /**
     * Fields are null after the first call, so a repeated detach, or one without attach, removes
     * nothing.
     */
    open fun detach() {

        primaryAbility?.let {
            context.getAbility()?.removeStateListener(it)
        }

        tertiaryAbility?.let {
            context.getAbility()?.removeListener(it)
        }

        secondaryAbility?.let {
            context.getAbility()?.removeCallback(it)
        }

        majorStateListener?.let {
            context.getStateManager().removeObserver(it)
        }

        primaryAbility = null
        tertiaryAbility = null
        majorStateListener = null
        secondaryAbility = null
    }

    protected open fun createMajorStateListener(): CallStateController.StateObserver? {
        return null
    }

    protected open fun createTertiaryAbility(): ConnectionStateListener? {
        return null
    }

    protected open fun createSecondaryAbility(): FrameReceiver? {
        return null
    }

    protected open fun createPrimaryAbility(): LLMSessionListener? {
        return null
    }

    /**
     * True for every state except InvalidState, ConnectingState and NetworkErrorState, and it is
     * read from the state manager on each access.
     */
    protected val isStateActive: Boolean
        get() {
            val state = context.getStateManager().getState()
            return state !is MajorState.InvalidState && state !is MajorState.ConnectingState &&
                state !is MajorState.NetworkErrorState
        }
}
