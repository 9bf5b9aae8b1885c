/*
 * Compares an old and a new list of Prioritized items for RecyclerView's DiffUtil, so only changed
 * rows are rebound. Two items count as the same row when their priority values match, whatever
 * their classes. For such a pair, contents match only if both have the same runtime class and the
 * fields listed for that entity type are equal. Fields that are not listed are ignored. Types not
 * listed always report changed content.
 */
package com.bytedance.edu.tutor.solution

import androidx.recyclerview.widget.DiffUtil
import com.bytedance.edu.tutor.solution.entity.ExplanationEntranceWrapper
import com.bytedance.edu.tutor.solution.entity.FooterItemEntity
import com.bytedance.edu.tutor.solution.entity.ItemSourceEntity
import com.bytedance.edu.tutor.solution.entity.ParentIdentifyEntranceEntity
import com.bytedance.edu.tutor.solution.entity.Prioritized
import com.bytedance.edu.tutor.solution.entity.QuestionAnswerEntity
import com.bytedance.edu.tutor.solution.entity.QuestionCardEntity
import com.bytedance.edu.tutor.solution.entity.QuestionStemEntity
import com.bytedance.edu.tutor.solution.entity.RelationalKnowledgeEntity
import com.bytedance.edu.tutor.solution.entity.SimilarQuestionEntity
import com.bytedance.edu.tutor.solution.entity.TextAnalysisEntity
import com.bytedance.edu.tutor.solution.entity.VideoInfoWrapper

/**
 * 关于DiffUtil.Callback的三个重要函数参数
 *
 * areItemsTheSame：两个Item是否代表一个对象，该函数通常用于判断两个Item是否为同一个对象，
 * 在这里根据priority来判断是否为同一个对象
 *
 * areContentsTheSame：两个Item表示的对象的内容是否相同，通常用于对比两个Item的大部分内容是否相同，
 * 如果是当前面的函数areItemsTheSame返回true才会调用该函数，我们通常在这里判断两个Item中文字、图标、背景色等是否相同
 *
 * getChangePayload：当前面的函数areItemsTheSame返回true，且后面的函数areContentsTheSame返回false时调用，
 * 可以把需要改变的区域记录下来做局部刷新，即该职责必须结合getChangePayload和onBindViewHolder的重载方法onBindViewHolder(holder, position, payloads)才能实现
 */
class SolutionResultCallback(
    private val oldItems: List<Prioritized>,
    private val newItems: List<Prioritized>
) : DiffUtil.Callback() {
    /**
     * Both sizes come straight from the constructor lists, which must stay unchanged while
     * DiffUtil runs.
     */
    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    /**
     * Identity is priority alone. An old stem and a new answer, both with priority 2, count as one
     * row. The class check in areContentsTheSame then reports them changed, so the row is rebound
     * rather than moved.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return oldItem.priority == newItem.priority
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        // This is an exact class match, so a subclass compared with its parent counts as changed.
        // Past this line, every as? cast below succeeds, so the null side of each comparison is
        // never used.
        if (oldItem::class.java != newItem::class.java) return false
        // Each branch returns false at the first differing listed field. Otherwise it falls
        // through to true.
        when (oldItem) {
            is QuestionAnswerEntity -> {
                // A change in any one of these five fields, such as status alone, marks the answer
                // row changed.
                if (oldItem.showQa != (newItem as? QuestionAnswerEntity)?.showQa
                    || oldItem.answer != (newItem as? QuestionAnswerEntity)?.answer
                    || oldItem.status != (newItem as? QuestionAnswerEntity)?.status
                    || oldItem.resultId != (newItem as? QuestionAnswerEntity)?.resultId
                    || oldItem.showFeedback != (newItem as? QuestionAnswerEntity)?.showFeedback
                ) {
                    return false
                }
            }
            is QuestionStemEntity -> {
                // The != operator calls equals, so richText compares by reference unless its type
                // defines equals.
                if (oldItem.richText != (newItem as? QuestionStemEntity)?.richText
                    || oldItem.resultId != (newItem as? QuestionStemEntity)?.resultId
                    || oldItem.isOriginal != (newItem as? QuestionStemEntity)?.isOriginal
                    || oldItem.isSimilar != (newItem as? QuestionStemEntity)?.isSimilar
                ) {
                    return false
                }
            }
            is ParentIdentifyEntranceEntity -> {
                // Given the class check above, this test always passes. A parent-identify row
                // whose priority matches is therefore never reported changed.
                if (newItem !is ParentIdentifyEntranceEntity) {
                    return false
                }
            }
            is TextAnalysisEntity -> {
                // Because retry is compared, a retry change alone rebinds the analysis row.
                if (oldItem.textAnalysis != (newItem as? TextAnalysisEntity)?.textAnalysis
                    || oldItem.showQa != (newItem as? TextAnalysisEntity)?.showQa
                    || oldItem.resultId != (newItem as? TextAnalysisEntity)?.resultId
                    || oldItem.status != (newItem as? TextAnalysisEntity)?.status
                    || oldItem.retry != (newItem as? TextAnalysisEntity)?.retry
                ) {
                    return false
                }
            }
            is ExplanationEntranceWrapper -> {
                // Each wrapper compares only its one payload field.
                if (oldItem.entrance != (newItem as? ExplanationEntranceWrapper)?.entrance) {
                    return false
                }
            }
            is VideoInfoWrapper -> {
                if (oldItem.video != (newItem as? VideoInfoWrapper)?.video) {
                    return false
                }
            }
            is RelationalKnowledgeEntity -> {
                if (oldItem.knowledges != (newItem as? RelationalKnowledgeEntity)?.knowledges) {
                    return false
                }
            }
            is QuestionCardEntity -> {
                // Because isParentMode is compared, switching mode rebinds the card even when
                // faqBubble and department are the same.
                if (oldItem.faqBubble != (newItem as? QuestionCardEntity)?.faqBubble
                    || oldItem.department != (newItem as? QuestionCardEntity)?.department
                    || oldItem.isParentMode != (newItem as? QuestionCardEntity)?.isParentMode
                ) {
                    return false
                }
            }
            is SimilarQuestionEntity -> {
                if (oldItem.questions != (newItem as? SimilarQuestionEntity)?.questions) {
                    return false
                }
            }
            is ItemSourceEntity -> {
                // Only the prompt text and the subject decide whether the source row is equal.
                if (oldItem.promptText != (newItem as? ItemSourceEntity)?.promptText
                    || oldItem.subject != (newItem as? ItemSourceEntity)?.subject
                ) {
                    return false
                }
            }
            is FooterItemEntity -> {
                // The footer is equal whenever its text is equal.
                if (oldItem.footText != (newItem as? FooterItemEntity)?.footText) {
                    return false
                }
            }
            else -> return false
        }
        // This is reached only after a listed-type branch found no difference.
        return true
    }
}
