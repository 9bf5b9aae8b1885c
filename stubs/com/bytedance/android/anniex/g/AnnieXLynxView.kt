// Stand-in for the maker's hybrid container SDK (com.bytedance.android.anniex.g): a Lynx card view. The renderer does not run here: the view keeps the card it is asked to load, shows its schema, and tells the listener when the schema can't be loaded.
package com.bytedance.android.anniex.g

import android.content.Context
import android.widget.TextView
import com.bytedance.android.anniex.e.CardData
import com.bytedance.ies.bullet.core.a.a.BundleParams
import com.zenlafen.tasm.LynxView
import com.zenlafen.tasm.TemplateBundle

class AnnieXLynxView(context: Context) : LynxView(context) {
    var card: CardData? = null
        private set
    var templateBundle: TemplateBundle? = null
        private set
    var isPrepared = false
        private set
    var isResumed = false
        private set
    var isDestroyed = false
        private set
    private val label = TextView(context)

    fun prepare() {
        isPrepared = true
        addView(label)
    }

    fun load(data: CardData, params: BundleParams? = null, listener: LynxLoadListener? = null) {
        card = data
        templateBundle = params?.get(TemplateBundle::class.java)
        val url = data.schema.getQueryParameter("surl") ?: data.schema.getQueryParameter("url") ?: data.schema.toString()
        if (!data.schema.isHierarchical) {
            listener?.onLoadFailed(this, "invalid schema: ${data.schema}")
            return
        }
        renderTemplateUrl(url, null)
        label.text = url
    }

    fun updateInitData(data: CardData) {
        card = data
    }

    fun reuseOrRecreateLoad(data: CardData, listener: LynxLoadListener? = null) = load(data, listener = listener)

    fun reuseLoad(data: CardData, listener: LynxLoadListener? = null) = load(data, listener = listener)

    fun resume() {
        isResumed = true
    }

    fun pause() {
        isResumed = false
    }

    fun destroy() {
        isDestroyed = true
        removeAllViews()
    }
}
