// Stand-in for the maker's shrunk Fresco names (com.facebook.imagepipeline.memory): ae is Fresco's PoolFactory; f() is its bitmap pool.
package com.facebook.imagepipeline.memory

class ae(config: PoolConfig) : PoolFactory(config) {
    fun f(): BitmapPool = bitmapPool
}
