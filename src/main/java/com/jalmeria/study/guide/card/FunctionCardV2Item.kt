/*
 * Pairs a FunctionCardV2 with its list position for DiffCallback-based diffing. Items match when
 * position and cardType agree, and contents match on cardTypeStr, description, iconUrl and
 * schemaUrl. The payload flags each field that differs, and equality and hashing consider the card
 * alone.
 */
package com.jalmeria.study.guide.card

import com.bytedance.edu.tutor.view.recyclerview.DiffCallback
import hippo.api.turing.user_frame.kotlin.FunctionCardV2

class FunctionCardV2Item(
        val position: Int,
        val card: FunctionCardV2
) : DiffCallback<Any?> {

    /**
     * Casting a non-null item of another class throws ClassCastException; a null item makes
     * isSameCardType return false.
     */
    override fun areItemsTheSame(otherItem: Any?) =
        isSameCardType(otherItem as FunctionCardV2Item?)

    override fun areContentsTheSame(otherItem: Any?) =
        contentsMatch(otherItem as FunctionCardV2Item?)

    override fun getChangePayload(otherItem: Any?) =
        computeChangePayload(otherItem as FunctionCardV2Item?)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FunctionCardV2Item) return false
        return card == other.card
    }

    /**
     * Derived from card only, matching equals, so equal items hash equally regardless of position.
     */
    override fun hashCode(): Int {
        return card.hashCode()
    }

    fun isSameCardType(other: FunctionCardV2Item?) =
        other != null && position == other.position && card.cardType == other.card.cardType

    fun contentsMatch(other: FunctionCardV2Item?) = card cardsEqual other?.card

    fun computeChangePayload(other: FunctionCardV2Item?) = card diffFlags other?.card

    private infix fun FunctionCardV2.cardsEqual(other: FunctionCardV2?): Boolean {
        return cardTypeStr == other?.cardTypeStr &&
                description == other?.description &&
                iconUrl == other?.iconUrl &&
                schemaUrl == other?.schemaUrl
    }

    /**
     * A null other gives a null payload; otherwise a bit is ORed in for each mismatch, e.g. a new
     * schemaUrl and cardStyle give 0b1000 or 0b10000 = 24, and no change gives 0.
     */
    private infix fun FunctionCardV2.diffFlags(other: FunctionCardV2?): Any? {
        if (other == null) return null
        var flags = 0

        if (cardTypeStr != other.cardTypeStr) {
            flags = flags or CARD_TYPE_STR
        }
        if (description != other.description) {
            flags = flags or DESCRIPTION
        }
        if (iconUrl != other.iconUrl) {
            flags = flags or ICON_URL
        }
        if (schemaUrl != other.schemaUrl) {
            flags = flags or SCHEMA_URL
        }
        if (cardStyle != other.cardStyle) {
            flags = flags or CARD_STYLE
        }

        return flags
    }

    /**
     * Each flag is a distinct single bit, so several changes combine in one Int.
     */
    companion object {
        const val CARD_TYPE_STR = 0b0001
        const val DESCRIPTION = 0b0010
        const val ICON_URL = 0b0100
        const val SCHEMA_URL = 0b1000
        const val CARD_STYLE = 0b10000
    }
}
