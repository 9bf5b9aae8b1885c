// Stand-in for the maker's hybrid container SDK (com.bytedance.android.anniex.e): what a card is loaded from, its schema and its initial data.
package com.bytedance.android.anniex.e

import android.net.Uri
import com.zenlafen.tasm.TemplateData

abstract class CardData {
    abstract val schema: Uri
    abstract val enableInitData: Boolean
    abstract val initData: TemplateData?
}
