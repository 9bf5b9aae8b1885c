// Stand-in for the maker's hybrid container kit (com.bytedance.ies.bullet.ui.common): the full-screen container view, a card view whose WebView shows the page.
package com.bytedance.ies.bullet.ui.common

import android.content.Context
import android.util.AttributeSet

class BulletContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BulletCardView(context, attrs)
