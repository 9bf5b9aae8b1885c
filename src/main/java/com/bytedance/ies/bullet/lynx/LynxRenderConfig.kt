/*
 * Render options: async defaults to false and threadStrategy to the id of ALL_ON_UI.
 */
package com.bytedance.ies.bullet.lynx

import com.zenlafen.tasm.ThreadStrategyForRendering

class LynxRenderConfig {

    var async: Boolean? = false

    var threadStrategy: Int? = ThreadStrategyForRendering.ALL_ON_UI.id()
}
