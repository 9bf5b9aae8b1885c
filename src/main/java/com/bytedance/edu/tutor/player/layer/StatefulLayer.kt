/*
 * BaseLayer variant that adds a visible flag, false at first, and a view map.
 */
package com.bytedance.edu.tutor.player.layer

import android.view.View

abstract class StatefulLayer : BaseLayer() {

    @JvmField
    var visible: Boolean = false

    @JvmField
    var stateViewCache = mutableMapOf<Int, View>()

}
