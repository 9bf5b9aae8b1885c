/*
 * Writes the given item type under the item_type key as one step of a JSON builder.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.json.JSONCreator

internal class ItemTypeParamsBuilder(private val itemType: String) : Function1<JSONCreator, Unit?> {
    override fun invoke(creator: JSONCreator) {
        creator.putOptional("item_type", itemType)
    }
}
