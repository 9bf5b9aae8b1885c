/*
 * Wraps one raw exercise item with its exercise id, exercise status and position. At construction
 * it derives the shared meta, the typed item and the initial item state. The same meta instance is
 * passed to both the item and the explanation model, so later edits to it are seen by both.
 */
package com.bytedance.edu.tutor.solution.exercise.model

import com.bytedance.edu.tutor.solution.exercise.factory.ExerciseItemFactory
import hippo.consts.exercise_consts.kotlin.ExerciseStatus
import hippo.model.model_exercise.kotlin.ExerciseItemInfo
import hippo.model.model_exercise.kotlin.QuestionSourceType

class ExerciseItemModel(exerciseId: Long, status: ExerciseStatus, index: Int, rawData: ExerciseItemInfo) {
    var exerciseId: Long
    var status: ExerciseStatus
    var index: Int
    var rawData: ExerciseItemInfo
    var meta: ExerciseMetaData = ExerciseMetaData()

    var state: ExerciseState = ExerciseState.LOADING

    var item: ExerciseItem? = null

    var correctResult: ExerciseCorrectResult = ExerciseCorrectResult.NONE
    var autoShowExplain: Boolean = false

    var explainModel: ExerciseExplainModel

    var inWrongBook = false
    var questionSourceType: QuestionSourceType = QuestionSourceType.SimilarQuestion
    var tagName = ""

    // 标记 ExerciseItem 是否因为 Answer 发生数据变化，此变化不会回写 rawData，需要手动调用 toItemInfo 获取
    var isDirty = false

    init {
        // init meta data
        this.exerciseId = exerciseId
        this.status = status
        this.index = index
        this.rawData = rawData

        meta.exerciseId = exerciseId
        meta.exerciseItemId = rawData.exerciseItemId
        meta.itemSourceId = rawData.itemSourceId ?: ""
        // A source id that is not a number gives null here, which resourceId then reads as 0.
        meta.itemSourceIdLong = meta.itemSourceId.toLongOrNull()
        meta.recordKey = rawData.similarQuestionRecordKey
        inWrongBook = rawData.inWrongBook ?: false
        // Falls back to SimilarQuestion when there is no record key or it carries no source type.
        questionSourceType = rawData.similarQuestionRecordKey?.questionSourceType
            ?: QuestionSourceType.SimilarQuestion
        tagName = rawData.tagName ?: ""

        // 初始化题目
        item = ExerciseItemFactory.createItem(meta, rawData = rawData)
        // An unsupported item type puts the model in ERROR whatever the exercise status is.
        if (item == null) {
            state = ExerciseState.ERROR
        } else {
            // 题目状态，答题页还是最终页
            when (status) {
                ExerciseStatus.Doing -> {
                    state = ExerciseState.ANSWERING
                }
                ExerciseStatus.Completed -> {
                    state = ExerciseState.SUBMITTED
                    // 从 rawData 更新 批改结果相关信息
                    correctResult = rawData.resultStatus?.toCorrectResult() ?: ExerciseCorrectResult.NONE
                    autoShowExplain = correctResult.isAutoShowExplain()
                }
                else -> {
                    // Any other exercise status is treated as an error even though the item was
                    // built.
                    state = ExerciseState.ERROR
                }
            }
        }

        // 初始化题目解析
        explainModel = ExerciseExplainModel(meta = meta);
    }
}
