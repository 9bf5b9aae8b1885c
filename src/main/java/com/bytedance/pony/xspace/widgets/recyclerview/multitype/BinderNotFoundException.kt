/*
 * Runtime error whose message names the item class that has no registered binder.
 */
package com.bytedance.pony.xspace.widgets.recyclerview.multitype

class BinderNotFoundException(clazz: Class<*>) : RuntimeException("Have you registered the "
		+ clazz.name
		+ " type and its binder to the adapter/pool?")
