/*
 * Declares an open class with no members that subclasses may extend.
 */
package com.bytedance.ies.lynx.lynx_adapter.wrapper

open class EmptyWrapper
