package com.ixlaren.photo.uikit.recyclerview.multitype

/**
 * 未找到数据对应Binder的异常
 */
class BinderNotFoundException(clazz: Class<*>) : RuntimeException(
        "Have you registered the ${clazz.name} type " + "and its binder to the adapter/pool?"
)
