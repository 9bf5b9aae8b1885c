package com.ixlaren.photo.note

/** The wrong-question pages' host: it switches between picking questions and editing one. */
interface NoteListener {
    fun gotoEdit()

    fun gotoWrongBook()
}
