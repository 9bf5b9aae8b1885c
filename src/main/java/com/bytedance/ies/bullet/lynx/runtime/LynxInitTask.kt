/*
 * Base for init hooks: init does nothing unless overridden, and extras starts out null.
 */
package com.bytedance.ies.bullet.lynx.runtime

import android.app.Application
import com.zenlafen.tasm.j

abstract class LynxInitTask {
    open fun init(context: Application, config: j?) {}
    @JvmField
    var extras: Map<Class<*>, Any>? = null
}
