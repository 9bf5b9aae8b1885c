/*
 * Holds a book's nullable id and name; both have defaults, so BookInfo() needs no arguments.
 */
package com.bytedance.edu.tutor.wrongquestion

data class BookInfo(var bookId: Long? = null, var name: String = "")
