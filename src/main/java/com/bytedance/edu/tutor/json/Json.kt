package com.bytedance.edu.tutor.json

/** The JSON builder as its callers name it: the same as build. */
inline fun json(supplier: JSONCreator.() -> Unit) = build(supplier)
