/*
 * Holds every display choice for a tutor card and builds the set from a numeric level. forLevel
 * maps levels 1, 2 and 3 to the VideoFree, VideoOnly and FreeOnly groups and sends any other
 * value, null included, to Control. Only FreeOnly and Control use the caller's title; the two
 * video groups use a fixed one.
 */
package com.bytedance.edu.tutor.solution.v3.questionResult

import androidx.annotation.Keep

@Keep
data class TutorCardUiConfig(
    val group: TutorCardGroup,
    val title: String,
    val showFreeTag: Boolean,
    val actionButtonType: TutorCardActionButtonType,
    val commentAnchor: TutorCardCommentAnchor,
    val imageLayoutType: TutorCardImageLayoutType,
) {
    companion object {
        fun forLevel(level: Int?, title: String?): TutorCardUiConfig {
            // Only null falls back to the default title; any non-null string is used as given.
            val safeTitle = title ?: "AI老师1v1讲解"
            // Levels such as 0, 4 or null reach the else branch and get the narrow-image Control
            // layout.
            return when (level) {
                1 -> TutorCardUiConfig(
                    group = TutorCardGroup.VideoFree,
                    title = "AI老师视频讲解",
                    showFreeTag = true,
                    actionButtonType = TutorCardActionButtonType.CenterPlay,
                    commentAnchor = TutorCardCommentAnchor.BottomStart,
                    imageLayoutType = TutorCardImageLayoutType.Wide
                )
                // Same as level 1 except for the group and the hidden free tag.
                2 -> TutorCardUiConfig(
                    group = TutorCardGroup.VideoOnly,
                    title = "AI老师视频讲解",
                    showFreeTag = false,
                    actionButtonType = TutorCardActionButtonType.CenterPlay,
                    commentAnchor = TutorCardCommentAnchor.BottomStart,
                    imageLayoutType = TutorCardImageLayoutType.Wide
                )
                // Shows the free tag like level 1, but keeps the bottom entry button and anchors
                // the comment at the top end.
                3 -> TutorCardUiConfig(
                    group = TutorCardGroup.FreeOnly,
                    title = safeTitle,
                    showFreeTag = true,
                    actionButtonType = TutorCardActionButtonType.BottomEnter,
                    commentAnchor = TutorCardCommentAnchor.TopEnd,
                    imageLayoutType = TutorCardImageLayoutType.Wide
                )
                else -> TutorCardUiConfig(
                    group = TutorCardGroup.Control,
                    title = safeTitle,
                    showFreeTag = false,
                    actionButtonType = TutorCardActionButtonType.BottomEnter,
                    commentAnchor = TutorCardCommentAnchor.TopStart,
                    imageLayoutType = TutorCardImageLayoutType.Narrow
                )
            }
        }
    }
}
