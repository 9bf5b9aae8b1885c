/*
 * Keeps the active dependency set for photo search and creates the default one on first demand.
 */
package com.ixlaren.photo.search

import com.bytedance.edu.tutor.tools.AppContext
import com.ixlaren.photo.json.PhotoSearchDependenciesImpl

object PhotoSearchConfigHolder {

    private var config: PhotoSearchDependencies? = null

    fun setConfig(photoSearchConfig: PhotoSearchDependencies) {
        config = photoSearchConfig
    }

    fun getConfig(): PhotoSearchDependencies {
        // When nothing was set, builds a PhotoSearchDependenciesImpl on the application and stores
        // it, so later calls reuse it until setConfig replaces it.
        return config ?: PhotoSearchDependenciesImpl(AppContext.getApplication()).also {
            setConfig(it)
        }
    }
}
