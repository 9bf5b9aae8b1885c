/*
 * Configures a scene trace builder by attaching the major value as the "major_name" parameter and
 * setting its timeout to -1.
 */
package com.bytedance.edu.tutor.account

import com.bytedance.edu.tutor.track.apm.SceneTraceManager

/**
 * SceneStarter 用于配置一个SceneTrace的[SceneTraceManager.TraceBuilder]。
 */
class SceneStarter(private val major: String) {

    /**
     * 可以对TraceBuilder的参数进行配置
     */
    fun configure(builder: SceneTraceManager.TraceBuilder) {
        // 设置业务参数
        builder.setParams {
            put("major_name", major)
        }
        builder.setTimeout(-1)
    }
}
