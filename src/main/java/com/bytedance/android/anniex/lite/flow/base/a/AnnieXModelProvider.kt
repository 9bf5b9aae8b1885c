package com.bytedance.android.anniex.lite.flow.base.a

/**
 * model 提供类
 */
class AnnieXModelProvider(
    private val owner: AnnieXModelStore,
    private val factory: Factory
) {

    /**
     * Factory interface for creating [AnnieXModel] instances.
     */
    interface Factory {
        /**
         * Creates a new instance of the given `Class`.
         *
         *
         *
         *
         * @param modelClass a `Class` whose instance is requested
         * @param <T>        The type parameter for the AnnieXModel.
         * @return a newly created AnnieXModel
        </T> */
        fun <T : AnnieXModel> create(modelClass: Class<T>): T
    }

    /**
     * Returns an existing AnnieXModel or creates a new one in the scope.
     *
     *
     *
     * The created AnnieXModel is associated with the given scope and will be retained as
     * long as the scope is alive.
     *
     *
     * @param modelClass The class of the AnnieXModel to create an instance of it if it is not
     * present.
     * @param <T>        The type parameter for the AnnieXModel.
     * @return A existing or new created AnnieXModel.
     * @throws IllegalArgumentException if the given class is a local or anonymous class.
    </T> */

    fun <T : AnnieXModel> getModel(modelClass: Class<T>): T {
        val canonicalName = modelClass.canonicalName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        val key = defaultKey + "" + canonicalName
        return getModelByKey(key, modelClass)
    }

    fun <T : AnnieXModel> getModelByKey(
        key: String,
        modelClass: Class<T>
    ): T {
        var model = owner.getModel(key)
        if (modelClass.isInstance(model)) {
            return model as T
        }

        model = factory.create(modelClass)
        owner.putModel(key, model)
        return model
    }

    companion object {
        private val defaultKey = ""
    }
}
