/*
 * A host gives agents a shared container view and accepts attached agents.
 */
package com.bytedance.edu.tutor.live.agent

import com.bytedance.ies.bullet.ui.common.BulletContainerView

interface AgentHost {
    val containerView: BulletContainerView
    fun attachAgent(agent: BaseAgent<*>)
}
