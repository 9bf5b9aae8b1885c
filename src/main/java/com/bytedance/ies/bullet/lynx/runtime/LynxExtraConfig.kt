/*
 * Subclasses must supply one background value and a list of behaviors.
 */
package com.bytedance.ies.bullet.lynx.runtime

import com.zenlafen.tasm.behavior.a_2
import com.zenlafen.tasm.behavior.ui.background.b_2

abstract class LynxExtraConfig {
    abstract val background: b_2
    abstract val behaviors: List<a_2>
}
