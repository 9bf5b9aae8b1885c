// Stand-in for the maker's hybrid container kit (com.bytedance.ies.bullet.core): whether the kit is on, and whether a view is one of its containers.
package com.bytedance.ies.bullet.core

import android.view.View
import com.bytedance.ies.bullet.ui.common.BulletCardView
import com.bytedance.ies.bullet.ui.common.BulletContainerView

class BulletManager private constructor() {
    var enabled = true

    fun isBulletView(view: View): Boolean = view is BulletContainerView || view is BulletCardView

    companion object {
        private val instance = BulletManager()

        fun getInstance(): BulletManager = instance
    }
}
