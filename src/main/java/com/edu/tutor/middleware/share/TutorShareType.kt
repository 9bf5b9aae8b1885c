/*
 * Names the kinds of content that can be shared, each with the exact string that parseType
 * accepts. The match is case-sensitive, so "Image" yields IMAGE while "image" yields null.
 */
package com.edu.tutor.middleware.share

enum class TutorShareType(val type: String) {
    IMAGE("Image"),
    URL("Url"),
    VIDEO("Video"),
    FILE("File"),
    TEXT("Text");

    companion object {
        /**
         * Java callers reach this as a static method, and it only delegates to parseType.
         */
        @JvmStatic
        fun findByValue(value: String): TutorShareType? {
            return parseType(value)
        }

        fun parseType(str: String): TutorShareType? {
            return when (str) {
                URL.type -> URL
                IMAGE.type -> IMAGE
                VIDEO.type -> VIDEO
                FILE.type -> FILE
                TEXT.type -> TEXT
                else -> null
            }
        }
    }
}
