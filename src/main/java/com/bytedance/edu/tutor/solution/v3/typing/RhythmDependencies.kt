package com.bytedance.edu.tutor.solution.v3.typing

import com.bytedance.edu.tutor.typing.datasource.DeepThinkMpcTypingDataSource
import com.bytedance.edu.tutor.typing.datasource.MpcTypingDataSource
import com.bytedance.edu.tutor.typing.rhythm.FixedRhythmController
import com.bytedance.edu.tutor.typing.rhythm.MpcRhythmController

/**
 * @Description 节奏控制器依赖类
 * 封装节奏控制器与排版数据源的懒加载创建
 */
class RhythmDependencies {
    // 创建固定节奏控制器
    val rhythmState by lazy { FixedRhythmController() }

    // 创建MPC节奏控制器
    val rhythmTracker by lazy { MpcRhythmController() }

    // 创建MPC排版数据源
    val typingDataSource by lazy { MpcTypingDataSource(rhythmTracker) }

    // 创建另一个MPC节奏控制器，供 typingLocalSource 使用
    val typingRhythm by lazy { MpcRhythmController() }

    // 创建 DeepThink 排版数据源
    val typingLocalSource by lazy { DeepThinkMpcTypingDataSource(typingRhythm) }
}
