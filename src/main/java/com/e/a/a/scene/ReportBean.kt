/*
 * Holds the data for one report. Caller parameters and internally set fields are kept in separate
 * maps, and toMap merges them with the identity fields written last. Equality and hashing use only
 * the four constructor values, so two beans with different parameters or durations still compare
 * equal.
 */
package com.e.a.a.scene

/**
 * 上报内部实体类
 */
class ReportBean private constructor(
    val event: String,
    val bizType: String,
    val majorName: String,
    val minorName: String
) {

    private val params = mutableMapOf<String, Any?>()

    /**
     * Holds reserved-key values from the setters below. toMap merges them after params, so they
     * override a caller value under the same key.
     */
    private val customData = mutableMapOf<String, Any?>()

    fun putParams(map: Map<String, Any?>?) {
        // Null or empty input leaves params unchanged. Otherwise later maps overwrite earlier
        // keys.
        if (map.isNullOrEmpty()) return
        params.putAll(map)
    }

    fun setCustomEvent(customEvent: String) {
        customData["custom_event"] = customEvent
    }

    fun setDuration(duration: Long) {
        customData["duration"] = duration
    }

    fun setValidDuration(validDuration: Long) {
        customData["valid_duration"] = validDuration
    }

    fun setExcludeDuration(excludeDuration: Long) {
        customData["exclude_duration"] = excludeDuration
    }

    fun setValidStepsDuration(validStepsDuration: Long) {
        customData["valid_steps_duration"] = validStepsDuration
    }

    fun setStep(step: String) {
        customData["step"] = step
    }

    fun setError(errNo: Int?, errTips: String?) {
        // Each part is stored only when it is non-null, so a null errTips still records errNo.
        errNo?.run { customData["err_no"] = this }
        errTips?.run { customData["err_tips"] = this }
    }

    fun toMap(): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        // Merge order sets precedence: params, then customData, then the identity keys. For
        // example, a caller value major_name=x is replaced by majorName, and scene becomes
        // "home.load" for names home and load.
        map.putAll(params)
        map.putAll(customData)
        map["business_type"] = bizType
        map["major_name"] = majorName
        map["minor_name"] = minorName
        map["scene"] = "$majorName.$minorName"
        return map
    }

    override fun equals(other: Any?): Boolean =
        if (this === other) true else (other as? ReportBean)?.let {
            event == it.event && bizType == it.bizType &&
                    majorName == it.majorName && minorName == it.minorName
        } ?: false

    override fun hashCode(): Int = ((((event.hashCode() * 31) + bizType.hashCode()) * 31) +
            majorName.hashCode()) * 31 + minorName.hashCode()

    override fun toString(): String =
        "ReportBean(event=$event, bizType=$bizType, majorName=$majorName, minorName=$minorName)"


    companion object {

        fun create(
            event: String,
            bizType: String,
            majorName: String?,
            minorName: String?
        ): ReportBean = ReportBean(
            event = event,
            bizType = bizType,
            majorName = majorName ?: "unknown",
            minorName = minorName ?: "unknown"
        )
    }
}
