// Stand-in for the maker's hybrid container kit (com.bytedance.ies.bullet.kit.resourceloader): its text check.
package com.bytedance.ies.bullet.kit.resourceloader.c

class d {
    companion object a {
        /** True for text that holds at least one character. */
        @JvmStatic
        fun b(text: CharSequence?): Boolean = !text.isNullOrEmpty()
    }
}
