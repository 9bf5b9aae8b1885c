/*
 * Declares an unchecked exception that wraps a cause for invalidated layout creators.
 */
package com.bytedance.otis.ultimate.inflater.exception

class LayoutCreatorInvalidationException(cause: Throwable) : RuntimeException(cause)
