/*
 * Unchecked exception that wraps another throwable as its cause.
 */
package com.bytedance.otis.ultimate.inflater.exception

class InflaterException(cause: Throwable) : RuntimeException(cause)
