// Stand-in for the wrong book's list helpers (wrongbook): the "new book" entry at the end of a book list, and whether two books show the same.
package wrongbook

import hippo.api.ai_tutor.wrong_book.kotlin.CustomizeBook

/** The id of the entry that opens the page that makes a new book; no kept book has it. */
const val CREATE_BOOK_ENTRY_ID = -1L

fun CustomizeBook.isCreateBookEntry(): Boolean = customizedBookId == CREATE_BOOK_ENTRY_ID

fun CustomizeBook.isSameContent(other: CustomizeBook): Boolean = this == other
