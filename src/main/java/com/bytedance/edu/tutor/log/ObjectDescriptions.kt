package com.bytedance.edu.tutor.log

/**
 * Yields SimpleName{hex identity hash}; for example, identity hash 255 on class Foo gives Foo{ff}.
 */
internal fun Any.describe(): String =
    "${this::class.simpleName}{${Integer.toHexString(System.identityHashCode(this))}}"
