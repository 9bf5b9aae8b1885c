/*
 * Gives a nullable title and its CommonLabel list value equality, so two entities match only when
 * both title and label list are equal.
 */
package com.bytedance.edu.tutor.feedback

internal class TreeItemEntity(
    val title: String?,
    val commonLabels: List<CommonLabel>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TreeItemEntity) {
            return false
        }
        if (title != other.title) {
            return false
        }
        return commonLabels == other.commonLabels
    }

    override fun hashCode(): Int {
        // A null title counts as 0, leaving just the list's hash.
        return (title?.hashCode() ?: 0) * 31 + commonLabels.hashCode()
    }

    override fun toString(): String {
        return "TreeItemEntity(title=$title, commonLabels=$commonLabels)"
    }
}
