/*
 * Keeps models by string key and clears any model it replaces or drops.
 */
package com.bytedance.android.anniex.lite.flow.base.a

/**
 * 这里用来存储全部 model
 */
class AnnieXModelStore {
    private val models: HashMap<String, AnnieXModel>

    init {
        models = HashMap()
    }

    fun putModel(key: String, model: AnnieXModel) {
        // put returns the earlier value, so reusing a key clears the displaced model, even when
        // the same instance is put again.
        val oldModel = models.put(key, model)
        oldModel?.clear()
    }

    fun getModel(key: String): AnnieXModel? {
        return models[key]
    }

    fun clearModels() {
        for (model in models.values) {
            model.clear()
        }
        models.clear()
    }
}
