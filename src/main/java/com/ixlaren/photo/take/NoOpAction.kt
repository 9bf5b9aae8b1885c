package com.ixlaren.photo.take

/**
 * 空操作
 */
internal object NoOpAction : () -> Unit {
    /**
     * Does nothing; fits wherever a non-null () -> Unit callback is required.
     */
    override fun invoke() {}
}
