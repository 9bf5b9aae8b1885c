// Stand-in for the maker's hybrid container SDK (com.bytedance.android.anniex.factory): builds a card's model from its schema under the given Lynx settings.
package com.bytedance.android.anniex.factory

import android.net.Uri
import com.bytedance.android.anniex.model.LynxModel
import com.bytedance.android.anniex.model.LynxSchemaConfig
import com.zenlafen.tasm.TemplateData

class LynxModelFactory(val params: LynxSchemaConfig, val enabled: Boolean) {
    fun createModel(schema: Uri, preload: Boolean, templateData: TemplateData?): LynxModel =
        LynxModel(schema, preload && enabled, templateData, params)
}
