/*
 * Contract for a keyboard panel that exposes its agent, keyboard icon and root view, and can be
 * dismissed.
 */
package com.bytedance.edu.tutor.live.view

import android.view.View
import com.bytedance.edu.tutor.live.agent.main.LiveTutorMainAgent

interface KeyboardPanelView {
    fun setAgent(agent: LiveTutorMainAgent?)
    fun getKeyboardIcon(): View?
    fun getRootView(): View
    fun dismiss()
}
