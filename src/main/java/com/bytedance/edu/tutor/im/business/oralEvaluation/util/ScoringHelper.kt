/*
 * ScoringHelper gives the oral evaluation storage directory and turns a score rank into a short
 * Chinese label. Ranks other than 1 and 3, including 0 or negatives, fall to the default label.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.util

import com.bytedance.edu.tutor.files.FileUtils2
import com.bytedance.edu.tutor.tools.AppContext

/**
 * 口语评测辅助类
 */
object ScoringHelper {

    /**
     * 口语评测存储路径
     */
    fun getStoragePath(): String = FileUtils2.getFilesSubdir(AppContext.getContext(), "oral_evaluation")

    /**
     * 根据级别获取文字评价
     * @param rank 口语打分级别，1 – 优秀，3 – 薄弱，其他 – 不错
     */
    fun getScoreLabel(rank: Int): String {
        return when (rank) {
            1 -> "优秀"
            3 -> "薄弱"
            else -> "不错"
        }
    }

}
