package com.bytedance.edu.tutor.tab.tutor.util

import hippo.api.ai_tutor.live_tutor.kotlin.LiveTutorRecord

/** 未消耗结果实体 */
data class UnConsumeResultEntity(val list: List<LiveTutorRecord>, val hasMore: Boolean, val fromMode: UnConsumeFetchMode, val isFailed: Boolean = false)
