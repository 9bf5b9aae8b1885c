// Stand-in for the maker's resource-loader text checks (com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker):
// a string is valid when it holds at least one character, and has text when it holds more than white space.
package com.bytedance.ies.bullet.kit.resourceloader.utils

object RichTextChecker {
    @JvmStatic
    fun isValid(value: CharSequence?): Boolean = !value.isNullOrEmpty()

    @JvmStatic
    fun isUrl(value: CharSequence?): Boolean = isValid(value)

    @JvmStatic
    fun isValidUrl(value: CharSequence?): Boolean = isValid(value)

    @JvmStatic
    fun isValidUri(value: CharSequence?): Boolean = isValid(value)

    @JvmStatic
    fun isValidResUrl(value: CharSequence?): Boolean = isValid(value)

    @JvmStatic
    fun isValidText(value: CharSequence?): Boolean = hasText(value)

    @JvmStatic
    fun orNoEmpty(value: CharSequence?): Boolean = isValid(value)

    @JvmStatic
    fun hasContent(value: CharSequence?): Boolean = isValid(value)

    @JvmStatic
    fun hasText(value: CharSequence?): Boolean = !value.isNullOrBlank()

    @JvmField
    val validator = ResourceUrlValidator

    object ResourceUrlValidator {
        @JvmStatic
        fun isValid(value: CharSequence?): Boolean = RichTextChecker.isValid(value)

        @JvmStatic
        fun hasText(value: CharSequence?): Boolean = !value.isNullOrBlank()

        @JvmStatic
        fun hasContent(value: CharSequence?): Boolean = !value.isNullOrEmpty()
    }
}
