package com.edu.tutor.middleware.network.api.annotation

/**
 * How many times a Deferred call is retried after an IOException (at most 5).
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Retry(val count: Int)
