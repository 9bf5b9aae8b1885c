/*
 * Lancet hooks woven into Bullet logger classes. Each one first runs the original method through
 * Origin.callVoid and then writes the same message to XDBLog under the bullet tag. The targets are
 * the PrefetchV2 and PreloadV2 loggers, the resource-loader logger and BulletLogger. Scope.SELF
 * limits each hook to the named class, and mayCreateSuper lets the hook be added even when that
 * class does not declare the method itself.
 */
package com.bytedance.stark.plugin.bullet.lancet

import com.bytedance.ies.bullet.service.base.api.LogLevel
import com.bytedance.ies.stark.framework.XDBLog
import me.ele.lancet.base.Origin
import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass

// Mirrors the Bullet loggers' output into XDBLog after the original call runs
class OptimizeLogLancet {

    @TargetClass(value = "com.bytedance.ies.bullet.prefetchv2.PrefetchLogger", scope = Scope.SELF)
    @Insert(value = "d", mayCreateSuper = true)
    fun d(msg: String?) {
        // The original body runs first, so the XDBLog line comes after it; if the original throws,
        // no mirror line is written.
        Origin.callVoid()
        // Each prefetch level is mirrored at the matching XDBLog level under the module
        // PrefetchV2.
        XDBLog.d("bullet", "PrefetchV2", msg)
    }

    @TargetClass(value = "com.bytedance.ies.bullet.prefetchv2.PrefetchLogger", scope = Scope.SELF)
    @Insert(value = "i", mayCreateSuper = true)
    fun i(msg: String?) {
        Origin.callVoid()
        XDBLog.i("bullet", "PrefetchV2", msg)
    }

    @TargetClass(value = "com.bytedance.ies.bullet.prefetchv2.PrefetchLogger", scope = Scope.SELF)
    @Insert(value = "w", mayCreateSuper = true)
    fun w(msg: String?) {
        Origin.callVoid()
        XDBLog.w("bullet", "PrefetchV2", msg)
    }

    @TargetClass(value = "com.bytedance.ies.bullet.prefetchv2.PrefetchLogger", scope = Scope.SELF)
    @Insert(value = "e", mayCreateSuper = true)
    fun e(msg: String?) {
        Origin.callVoid()
        XDBLog.e("bullet", "PrefetchV2", msg)
    }

    @TargetClass(value = "com.bytedance.ies.bullet.preloadv2.utils.PreloadLogger", scope = Scope.SELF)
    @Insert(value = "i", mayCreateSuper = true)
    fun preloadD(msg: String?) {
        Origin.callVoid()
        XDBLog.d("bullet", "PreloadV2", msg)
    }

    @TargetClass(value = "com.bytedance.ies.bullet.kit.resourceloader.loggger.RLLogger", scope = Scope.SELF)
    @Insert(value = "preloadInfo", mayCreateSuper = true)
    fun rlD(msg: String?) {
        Origin.callVoid()
        XDBLog.d("bullet", "PreloadV2", msg)
    }

    @TargetClass(value = "com.bytedance.ies.bullet.service.base.BulletLogger", scope = Scope.SELF)
    @Insert(value = "printXDBLog", mayCreateSuper = true)
    fun bulletLogD(msg: String?, logLevel: LogLevel = LogLevel.I, subModule:String = "") {
        // logLevel and subModule are not passed on, so every BulletLogger message is mirrored at
        // debug level under bullet with no module.
        Origin.callVoid()
        XDBLog.d("bullet", msg)
    }
}
