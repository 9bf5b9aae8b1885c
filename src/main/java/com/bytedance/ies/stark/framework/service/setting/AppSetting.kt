package com.bytedance.ies.stark.framework.service.setting

open class AppSetting {

    /**
     * Setting item type
     */
    var type: String? = null
    /**
     * Setting item repoName
     */
    var repoName: String? = null
    /**
     * Setting item key
     */
    var key: String? = null
    /**
     * Setting item data type, one of: string, boolean, int, long, double, float
     */
    var dataType: String? = null
    /**
     * Setting item default value, formatted according to dataType
     */
    var defaultValue: Any? = null
        get() = formatValue(field)
    /**
     * Setting item value; dataType is derived from it when not set yet
     */
    var value: Any? = null
        set(value) {
            field = value
            // Only an unset dataType is inferred, so later values of another type keep the first
            // one; assigning null fixes it to "string".
            if (dataType.isNullOrEmpty()) {
                dataType = getTypeStr(value)
            }
        }
        get() = formatValue(field)

    private fun getTypeStr(value: Any?): String {
        return when (value) {
            is String, is Char -> "string"
            is Boolean -> "boolean"
            is Short, is Int -> "int"
            is Long -> "long"
            is Double -> "double"
            is Float -> "float"
            else -> "string"
        }
    }

    /**
     * The value if set, otherwise the default value
     */
    val realValue: Any?
        get() = if (value == null) {
            defaultValue
        } else {
            value
        }

    /**
     * Only Double is converted. For example, 3.7 becomes 3 with "int" (toInt truncates) and
     * becomes "3.7" with "string". Other types and a null dataType pass through unchanged.
     */
    private fun formatValue(value: Any?): Any? {
        var result = value

        if (result is Double) {
            result =
                when (dataType) {
                    "int" -> (value as Double).toInt()
                    "long" -> (value as Double).toLong()
                    "float" -> (value as Double).toFloat()
                    "string" -> value.toString()
                    else -> value
                }
        }

        return result
    }

    override fun toString(): String {
        return "AppSetting(type=$type, repoName=$repoName, key=$key, dataType=$dataType, defaultValue=$defaultValue, value=$value)"
    }
}
