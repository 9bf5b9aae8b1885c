/*
 * Property delegate that keeps its value only through a WeakReference. Reads return whatever the
 * reference still holds, which can be null after garbage collection. Each assignment wraps the new
 * value in a fresh reference, and the no-argument constructor starts with null.
 */
package com.bytedance.edu.tutor.tools

import com.bytedance.frameworks.apm.trace.MethodCollector
import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

class WeakReferenceDelegate<T>(initializer: () -> T) {
  @JvmField
  var referent: WeakReference<T>

  init {
    MethodCollector.i(69)
    referent = WeakReference(initializer())
    MethodCollector.o(69)
  }

  constructor() : this({ null as T }) {
    MethodCollector.i(142)
    MethodCollector.o(142)
  }

  operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
    MethodCollector.i(163)
    val referent = referent.get() as T
    MethodCollector.o(163)
    return referent
  }

  operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
    MethodCollector.i(276)
    referent = WeakReference(value)
    MethodCollector.o(276)
  }
}
