/*
 * Immutable rendering options for the LaTeX extension, built through the nested Builder. The
 * Builder starts from a required theme, with cache and auto size on, an empty scheme list, and
 * every other option off or null. Its setters each change one field and return the builder for
 * chaining, and build copies the current values into a new config. The config's executor is never
 * null, because a missing one is replaced by the manager's shared executor.
 */
package io.noties.markwon.ext.onetex

import android.graphics.drawable.Drawable
import com.bytedance.frameworks.apm.trace.MethodCollector
import java.util.concurrent.ExecutorService

/**
 * Fields are copied one by one from the builder, so later builder changes do not reach a built
 * config, except through the shared allowedSchemes list.
 */
class OneTexConfig(builder: Builder) {
    /**
     * Has no setter, so set Builder.asyncRender directly, as with errorDrawableProvider and
     * executor.
     */
    @JvmField val asyncRender: Boolean
    @JvmField val autoSize: Boolean
    @JvmField val cacheEnabled: Boolean
    /**
     * Taken as given with no range check, so 0 or negative values pass through.
     */
    @JvmField val cacheSize: Int
    @JvmField val errorDrawableProvider: ErrorDrawableProvider?
    @JvmField val executor: ExecutorService
    /**
     * Same list reference the builder held, and never null because the setter maps null to an
     * empty list.
     */
    @JvmField val allowedSchemes: List<String>
    @JvmField val baseUrl: String?
    @JvmField val loadImages: Boolean
    @JvmField val logEnabled: Boolean
    @JvmField val preload: Boolean
    @JvmField val retainAspect: Boolean
    @JvmField val retryOnError: Boolean
    @JvmField val showPlaceholder: Boolean
    @JvmField val strictMode: Boolean
    /**
     * Null when no timeout was set.
     */
    @JvmField val timeoutMillis: Int?
    @JvmField val theme: OneTexTheme
    @JvmField val transparentBackground: Boolean
    @JvmField val trimWhitespace: Boolean
    @JvmField val useDiskCache: Boolean

    /**
     * Given the failed source and its error, may return null to supply no error drawable.
     */
    interface ErrorDrawableProvider {
        fun createErrorDrawable(source: String, error: Throwable): Drawable?
    }

    init {
        MethodCollector.i(39489)
        this.theme = builder.theme
        this.cacheEnabled = builder.cacheEnabled
        this.asyncRender = builder.asyncRender
        this.strictMode = builder.strictMode
        this.autoSize = builder.autoSize
        this.errorDrawableProvider = builder.errorDrawableProvider
        // Read at build time, and taking the fallback forces the manager's lazy thread pool to be
        // created.
        val executorService = builder.executor
        // Falls back to the shared LaTeX parsing executor.
        this.executor = executorService ?: OneTexManager.executor
        this.loadImages = builder.loadImages
        this.showPlaceholder = builder.showPlaceholder
        this.allowedSchemes = builder.allowedSchemes
        this.baseUrl = builder.baseUrl
        this.retryOnError = builder.retryOnError
        this.cacheSize = builder.cacheSize
        this.preload = builder.preload
        this.useDiskCache = builder.useDiskCache
        this.transparentBackground = builder.transparentBackground
        this.trimWhitespace = builder.trimWhitespace
        this.retainAspect = builder.retainAspect
        this.timeoutMillis = builder.timeoutMillis
        this.logEnabled = builder.logEnabled
        MethodCollector.o(39489)
    }

    /**
     * Holds mutable option fields, while theme is fixed at construction and has no setter.
     */
    class Builder(oneTexTheme: OneTexTheme) {
        @JvmField var asyncRender: Boolean = false
        @JvmField var autoSize: Boolean
        @JvmField var cacheEnabled: Boolean
        @JvmField var cacheSize: Int = 0
        @JvmField var errorDrawableProvider: ErrorDrawableProvider? = null
        @JvmField var executor: ExecutorService? = null
        @JvmField var allowedSchemes: List<String>
        @JvmField var baseUrl: String? = null
        @JvmField var loadImages: Boolean = false
        @JvmField var logEnabled: Boolean = false
        @JvmField var preload: Boolean = false
        @JvmField var retainAspect: Boolean = false
        @JvmField var retryOnError: Boolean = false
        @JvmField var showPlaceholder: Boolean = false
        @JvmField var strictMode: Boolean = false
        @JvmField var timeoutMillis: Int? = null
        @JvmField val theme: OneTexTheme
        @JvmField var transparentBackground: Boolean = false
        @JvmField var trimWhitespace: Boolean = false
        @JvmField var useDiskCache: Boolean = false

        /**
         * Only cacheEnabled and autoSize default to true.
         */
        init {
            this.theme = oneTexTheme
            this.cacheEnabled = true
            this.autoSize = true
            this.allowedSchemes = emptyList()
        }

        fun setCacheEnabled(z: Boolean): Builder {
            this.cacheEnabled = z
            return this
        }

        fun setStrictMode(z: Boolean): Builder {
            this.strictMode = z
            return this
        }

        fun setAutoSize(z: Boolean): Builder {
            this.autoSize = z
            return this
        }

        fun setLoadImages(z: Boolean): Builder {
            this.loadImages = z
            return this
        }

        /**
         * Null becomes an empty list, which keeps allowedSchemes non-null.
         */
        fun setAllowedSchemes(list: List<String>?): Builder {
            this.allowedSchemes = list ?: emptyList()
            return this
        }

        fun setShowPlaceholder(z: Boolean): Builder {
            this.showPlaceholder = z
            return this
        }

        fun setBaseUrl(str: String?): Builder {
            this.baseUrl = str
            return this
        }

        fun setRetryOnError(z: Boolean): Builder {
            this.retryOnError = z
            return this
        }

        fun setPreload(z: Boolean): Builder {
            this.preload = z
            return this
        }

        fun setCacheSize(i: Int): Builder {
            this.cacheSize = i
            return this
        }

        fun setUseDiskCache(z: Boolean): Builder {
            this.useDiskCache = z
            return this
        }

        fun setTransparentBackground(z: Boolean): Builder {
            this.transparentBackground = z
            return this
        }

        fun setTrimWhitespace(z: Boolean): Builder {
            this.trimWhitespace = z
            return this
        }

        fun setRetainAspect(z: Boolean): Builder {
            this.retainAspect = z
            return this
        }

        /**
         * Passing null clears a previously set timeout.
         */
        fun setTimeoutMillis(num: Int?): Builder {
            this.timeoutMillis = num
            return this
        }

        fun setLogEnabled(z: Boolean): Builder {
            this.logEnabled = z
            return this
        }

        /**
         * Each call makes a new config from the current values, so the builder can be changed and
         * built again.
         */
        fun build(): OneTexConfig {
            return OneTexConfig(this)
        }
    }
}
