/*
 * Default factory for AnnieXModelProvider that builds each model by reflection and is shared
 * through one lazily created instance.
 */
package com.bytedance.android.anniex.lite.flow.base.a

open class AnnieXModelFactory : AnnieXModelProvider.Factory {

    companion object {
        private var instance: AnnieXModelFactory? = null

        fun getInstance(): AnnieXModelFactory {
            if (instance == null) {
                instance = AnnieXModelFactory()
            }
            return instance as AnnieXModelFactory
        }
    }

    override fun <T : AnnieXModel> create(modelClass: Class<T>): T {
        try {
            // Needs an accessible no-argument constructor; both reflection failures are rethrown
            // as RuntimeException naming the class.
            return modelClass.newInstance()
        } catch (e: InstantiationException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }
    }
}
