// Stand-in for the Lynx engine (com.zenlafen.tasm): the data a card template is rendered with.
package com.zenlafen.tasm

class TemplateData private constructor() {
    val values = mutableMapOf<String, Any?>()

    companion object {
        // An empty data set.
        @JvmStatic
        fun b(): TemplateData = TemplateData()
    }
}
