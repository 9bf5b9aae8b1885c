/*
 * Reads, writes or calls members by name on an object's own runtime class, making each member
 * accessible before use. Lookups use getDeclaredMethod and getDeclaredField, so members that are
 * only inherited from a superclass are not found and throw NoSuchMethodException or
 * NoSuchFieldException.
 */
package com.bytedance.ies.stark.util

object ReflectUtil {
    private val tag = "Stark"
    fun visit(obj: Any) {
        val c: Class<*> = obj.javaClass
        val fs = c.getDeclaredFields()
        val ms = c.methods
        for (m in ms) {
            val attribute = m.name
            val value = m.defaultValue
            val returnType = m.returnType
            val typeName = returnType.name
        }
        for (f in fs) {
            val attribute: String
            try {
                f.isAccessible = true
                attribute = f.name
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
    }

    fun getValueFromMethod(
        obj: Any,
        methodName: String,
        parameterTypes: Array<Class<*>> = arrayOf(),
        parameter: Array<Any?> = arrayOf()
    ): Any? {
        val cls = obj.javaClass
        val method = cls.getDeclaredMethod(methodName, *parameterTypes)
        method.isAccessible = true
        // The parameter array must match parameterTypes in count and order. Any exception thrown
        // by the called method arrives wrapped in InvocationTargetException.
        return method.invoke(obj, *parameter)
    }

    fun getField(obj: Any, fieldName: String): Any? {
        val declaredField = obj::class.java.getDeclaredField(fieldName)
        declaredField.isAccessible = true
        return declaredField.get(obj)
    }

    fun setField(obj: Any, fieldName: String, value: Any?) {
        val declaredField = obj::class.java.getDeclaredField(fieldName)
        declaredField.isAccessible = true
        declaredField.set(obj, value)
    }

    /**
     * Returns the field's previous value. For example, replacing a field that holds 1 with 2
     * returns 1.
     */
    fun replaceField(obj: Any, fieldName: String, value: Any?): Any? {
        val field = getField(obj, fieldName)
        setField(obj, fieldName, value)
        return field
    }

}
