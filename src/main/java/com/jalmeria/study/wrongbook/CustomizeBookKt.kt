/*
 * Supports a placeholder book entry: createUserCustomBook builds an entry carrying a sentinel id,
 * isUserCustomBook recognizes an entry by that id alone, and isSameCustomBook compares two books
 * field by field.
 */
package com.jalmeria.study.wrongbook

import hippo.api.ai_tutor.wrong_book.kotlin.CustomizeBook
import hippo.api.ai_tutor.wrong_book.kotlin.CustomizeBookType

// Id of the placeholder entry used to create a user-defined book.
private const val USER_CUSTOM_BOOK_ID = -999L

fun CustomizeBook.isUserCustomBook(): Boolean {
    // Only the sentinel id matches, so a null id returns false.
    return customizedBookId != null && customizedBookId == USER_CUSTOM_BOOK_ID
}

fun createUserCustomBook(): CustomizeBook {
    return CustomizeBook(
        customizedBookId = USER_CUSTOM_BOOK_ID,
        name = "自定义",
        bookType = CustomizeBookType.UserCustomized,
        isUseDefaultCover = false
    )
}

/**
 * The cover is compared only through its two id fields, so other cover data such as its image info
 * is ignored, and two books with null covers match on those fields.
 */
fun CustomizeBook.isSameCustomBook(other: CustomizeBook): Boolean {
    return customizedBookId == other.customizedBookId &&
        name == other.name &&
        coverImage?.coverImageId == other.coverImage?.coverImageId &&
        coverImage?.coverImageIdStr == other.coverImage?.coverImageIdStr &&
        questionNum == other.questionNum &&
        bookType == other.bookType &&
        isSupportKnowledgePointDisplay == other.isSupportKnowledgePointDisplay &&
        newQuestionNum == other.newQuestionNum &&
        isHideName == other.isHideName &&
        canEditName == other.canEditName &&
        canDelete == other.canDelete &&
        isUseDefaultCover == other.isUseDefaultCover &&
        customizedBookIdStr == other.customizedBookIdStr &&
        subject == other.subject
}
