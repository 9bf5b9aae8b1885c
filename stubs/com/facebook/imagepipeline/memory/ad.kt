// Stand-in for the maker's shrunk Fresco names (com.facebook.imagepipeline.memory): ad is Fresco's PoolConfig; its builder hands on to the served builder.
package com.facebook.imagepipeline.memory

class ad private constructor() {
    class Builder(private val builder: PoolConfig.Builder) {
        fun a(bitmapPoolType: String) = apply { builder.setBitmapPoolType(bitmapPoolType) }
        fun b(maxPoolSize: Int) = apply { builder.setBitmapPoolMaxPoolSize(maxPoolSize) }
        fun a(maxBitmapSize: Int) = apply { builder.setBitmapPoolMaxBitmapSize(maxBitmapSize) }
        fun a(): PoolConfig = builder.build()
    }

    companion object {
        @JvmStatic
        fun a() = Builder(PoolConfig.newBuilder())
    }
}
