// Stand-in for the maker's hybrid container SDK (com.bytedance.android.anniex.b): makes the Lynx view a card is shown in.
package com.bytedance.android.anniex.b

import android.content.Context
import com.bytedance.android.anniex.e.CardData
import com.bytedance.android.anniex.g.AnnieXLynxView

object AnnieXLynxFactory {
    fun create(context: Context, data: CardData): AnnieXLynxView = AnnieXLynxView(context)
}
