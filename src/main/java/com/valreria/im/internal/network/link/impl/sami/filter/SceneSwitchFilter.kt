package com.valreria.im.internal.network.link.impl.sami.filter

import com.valreria.im.internal.audio.proto.vui.VuiCmd
import com.valreria.im.internal.network.link.service.FlowLinkMessage

/**
 * 将依次收到的 CALL_FINISHED、CALL_STARTED 识别为场景切换
 */
class SceneSwitchFilter : MessageFilter() {
    // 命令序列跟踪器
    private var tracker = CommandSequenceTracker()
    // 目标命令序列模板
    private val targetCommands = listOf(
        VuiCmd.VUICMD.CALL_FINISHED,
        VuiCmd.VUICMD.CALL_STARTED
    )

    override fun filter(messages: List<FlowLinkMessage>): List<FlowLinkMessage> {
        // 在这里判断 CALL_FINISHED, CALL_STARTED 是否紧邻，确定场景切换
        val result = mutableListOf<FlowLinkMessage>()

        for (message in messages) {
            // Target commands are only recorded and never passed through, even when no switch
            // follows.
            if (isTargetCommand(message)) {
                if (message.cmd == VuiCmd.VUICMD.CALL_FINISHED) {
                    tracker = CommandSequenceTracker()
                }
                tracker.addCommand(message.cmd)
            } else {
                result.add(message)
            }
        }

        // 检查是否匹配目标序列
        if (tracker.matchesTemplate(targetCommands)) {
            // The tracker keeps history across calls, so the two commands may arrive in separate
            // batches. It restarts at each CALL_FINISHED, which CALL_STARTED must follow next.
            result.add(
                FlowLinkMessage(
                    false,
                    cmd = VuiCmd.VUICMD.SCENE_SWITCHED
                )
            )
            // 场景切换后，将此拦截器置为不生效
            active = false
        }
        return result;
    }

    private fun isTargetCommand(message: FlowLinkMessage): Boolean {
        return message.cmd in targetCommands
    }
}
