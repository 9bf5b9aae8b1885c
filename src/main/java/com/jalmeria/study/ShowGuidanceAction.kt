package com.jalmeria.study

import com.bytedance.edu.tutor.coroutine.sendOrLog
import com.bytedance.edu.tutor.log.Logger2
import com.jalmeria.study.guide.GuideConf

/**
 * 准备显示引导
 */
@Suppress("FunctionName")
internal fun ShowGuidanceAction(viewModel: StudyTabViewModel): suspend (GuideConf) -> Unit =
    {
        Logger2.info("STUDY_TAB", "Prepare to show guidance: $it")
        viewModel.guidanceChannel.sendOrLog(it)
    }
