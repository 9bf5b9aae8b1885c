/*
 * Wraps a FunctionCard with its list position so a diffing list can compare items. Two items are
 * the same when position and cardType are equal. Their contents match when cardTypeStr,
 * description, iconUrl and schemaUrl are equal. The change payload is a bitmask of the fields that
 * differ, and equals and hashCode use only card.
 */
package com.jalmeria.study.guide.card

import com.bytedance.edu.tutor.view.recyclerview.DiffCallback
import hippo.api.turing.user_frame.kotlin.FunctionCard

class FunctionCardItem(
    val position: Int,
    val card: FunctionCard
) : DiffCallback<Any?> {

    /**
     * The cast throws ClassCastException if otherItem is non-null and not a FunctionCardItem; a
     * null otherItem yields false.
     */
    override fun areItemsTheSame(otherItem: Any?) =
        isSameCardType(otherItem as FunctionCardItem?)

    override fun areContentsTheSame(otherItem: Any?) =
        contentsMatch(otherItem as FunctionCardItem?)

    override fun getChangePayload(otherItem: Any?) =
        computeChangePayload(otherItem as FunctionCardItem?)

    /**
     * Position is ignored, so items at different positions holding equal cards are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FunctionCardItem) return false
        return card == other.card
    }

    override fun hashCode(): Int {
        return card.hashCode()
    }

    fun isSameCardType(other: FunctionCardItem?) =
        other != null && position == other.position && card.cardType == other.card.cardType

    fun contentsMatch(other: FunctionCardItem?) = card cardsEqual other?.card

    fun computeChangePayload(other: FunctionCardItem?) = card diffFlags other?.card

    private infix fun FunctionCard.cardsEqual(other: FunctionCard?): Boolean {
        return cardTypeStr == other?.cardTypeStr &&
                description == other?.description &&
                iconUrl == other?.iconUrl &&
                schemaUrl == other?.schemaUrl
    }

    /**
     * Returns null for a null other, otherwise an Int with one bit per differing field; a changed
     * description and iconUrl give 0b0110, and identical cards give 0.
     */
    private infix fun FunctionCard.diffFlags(other: FunctionCard?): Any? {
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

    companion object {
        const val CARD_TYPE_STR = 0b0001
        const val DESCRIPTION = 0b0010
        const val ICON_URL = 0b0100
        const val SCHEMA_URL = 0b1000
        const val CARD_STYLE = 0b10000
    }
}
