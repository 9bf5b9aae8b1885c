/*
 * Tells DiffUtil how two snapshots of the mixed list relate. Headers match by label, cards by
 * lessonId, and any footer matches any footer. Content checks then decide which matched rows are
 * redrawn. When a card differs only in progress and its study state moved compatibly,
 * getChangePayload returns ProgressInfo, so the card can refresh just that part instead of a full
 * rebind.
 */
package com.bytedance.edu.tab.lesson.mycourse.model

import androidx.recyclerview.widget.DiffUtil

class MyCourseDiffUtilCallback(oldList: List<Any>, newList: List<Any>) : DiffUtil.Callback() {
    /**
     * Copies both lists so that later changes made by the caller cannot shift positions while
     * DiffUtil reads them.
     */
    private val oldItems = oldList.toList()
    private val newItems = newList.toList()

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Out-of-range positions count as different items instead of throwing.
        val oldItem = oldItems.getOrNull(oldItemPosition) ?: return false
        val newItem = newItems.getOrNull(newItemPosition) ?: return false
        return when {
            oldItem is DateHeaderItem && newItem is DateHeaderItem -> oldItem.label == newItem.label
            oldItem is CourseCardItem && newItem is CourseCardItem -> {
                oldItem.course.lessonId == newItem.course.lessonId
            }

            oldItem is MyCourseFooterItem && newItem is MyCourseFooterItem -> true
            // Two other items of the same class count as one item, so they change in place rather
            // than being removed and inserted.
            oldItem.javaClass == newItem.javaClass -> true
            else -> false
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems.getOrNull(oldItemPosition) ?: return false
        val newItem = newItems.getOrNull(newItemPosition) ?: return false
        return when {
            // Matched headers always report changed contents, so they are rebound even when their
            // labels are equal.
            oldItem is DateHeaderItem && newItem is DateHeaderItem -> false
            oldItem is CourseCardItem && newItem is CourseCardItem -> oldItem == newItem
            oldItem is MyCourseFooterItem && newItem is MyCourseFooterItem -> {
                oldItem.footerState == newItem.footerState
            }

            else -> oldItem == newItem
        }
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldItem = oldItems.getOrNull(oldItemPosition) ?: return null
        val newItem = newItems.getOrNull(newItemPosition) ?: return null
        if (oldItem is CourseCardItem && newItem is CourseCardItem) {
            if (hasProgressChanged(oldItem, newItem)) {
                return MyCourseItemPayload.ProgressInfo
            }
        }
        return null
    }

    /**
     * True only when the courses differ just in progressPercent, state or canRetry, and the state
     * move is compatible. Example: LEARNING at 40 becomes LEARNING at 60 with all else equal.
     * Copying the old course with the new three fields then equals the new course, so the result
     * is true. A title change as well would make the copy unequal.
     */
    private fun hasProgressChanged(oldItem: CourseCardItem, newItem: CourseCardItem): Boolean {
        val oldCourse = oldItem.course
        val newCourse = newItem.course
        if (oldCourse == newCourse) return false

        if (!isStateCompatible(
                oldCourse.state,
                newCourse.state,
                oldCourse.canRetry,
                newCourse.canRetry
            )
        ) {
            return false
        }

        return oldCourse.copy(
            progressPercent = newCourse.progressPercent,
            state = newCourse.state,
            canRetry = newCourse.canRetry,
        ) == newCourse
    }

    /**
     * FAILED matches only FAILED with the same canRetry, while GENERATING and NOT_STARTED match
     * only themselves. LEARNING and FINISHED may move into each other. Any other move, such as
     * NOT_STARTED to LEARNING, returns false and gets a full rebind.
     */
    private fun isStateCompatible(
        oldState: MyCourseStudyState,
        newState: MyCourseStudyState,
        oldCanRetry: Boolean,
        newCanRetry: Boolean,
    ): Boolean {
        if (oldState == MyCourseStudyState.FAILED || newState == MyCourseStudyState.FAILED) {
            return oldState == MyCourseStudyState.FAILED &&
                newState == MyCourseStudyState.FAILED &&
                oldCanRetry == newCanRetry
        }
        if (oldState == MyCourseStudyState.GENERATING || newState == MyCourseStudyState.GENERATING) {
            return oldState == MyCourseStudyState.GENERATING &&
                newState == MyCourseStudyState.GENERATING
        }
        if (oldState == MyCourseStudyState.NOT_STARTED || newState == MyCourseStudyState.NOT_STARTED) {
            return oldState == MyCourseStudyState.NOT_STARTED &&
                newState == MyCourseStudyState.NOT_STARTED
        }
        val continuousStates = setOf(
            MyCourseStudyState.LEARNING,
            MyCourseStudyState.FINISHED,
        )
        return oldState in continuousStates && newState in continuousStates
    }
}
