/*
 * Holds one wiki entry. Its companion builds entries from the two differently packaged Wiki
 * models, the message one and the detection one. Both converters copy id, title, schema and label
 * as they are and translate the numeric type codes into the Type enum.
 */
package com.bytedance.edu.tutor.question

import hippo.message.ai_tutor_im.message.kotlin.Wiki
import hippo.api.turing.question_search.detection.kotlin.Wiki as DetectionWiki

data class WikiEntry(val id: Long, val title: String?, val type: List<Type>?, val schema: String?, val label: String?) {
    companion object {
        fun fromMessageWiki(wiki: Wiki): WikiEntry {
            // A null type list stays null, and each element is converted separately.
            return WikiEntry(wiki.id, wiki.title, wiki.type?.map { it ->
                toType(it)
            }, wiki.schema, wiki.label)
        }

        fun fromDetectionWiki(wiki: DetectionWiki): WikiEntry {
            return WikiEntry(wiki.id, wiki.title, wiki.type?.map { it ->
                toType(it)
            }, wiki.schema, wiki.label)
        }

        /**
         * Codes 1 to 4 map to Knowledge, Method, Experiment and ItemType. Null or any other value
         * maps to Unknown. For example, [2, 9, null] becomes [Method, Unknown, Unknown].
         */
        private fun toType(integer: Int?): Type {
            return when (integer) {
                1 -> Type.Knowledge
                2 -> Type.Method
                3 -> Type.Experiment
                4 -> Type.ItemType
                else -> Type.Unknown
            }
        }
    }

    enum class Type {
        Unknown,
        Knowledge,
        Method,
        Experiment,
        ItemType
    }
}
