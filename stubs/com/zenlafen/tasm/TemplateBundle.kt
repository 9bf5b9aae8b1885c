// Stand-in for the Lynx engine (com.zenlafen.tasm): a decoded card template, kept as its bytes.
package com.zenlafen.tasm

class TemplateBundle private constructor(val bytes: ByteArray) {
    companion object {
        @JvmStatic
        fun a(bytes: ByteArray): TemplateBundle = TemplateBundle(bytes)
    }
}
