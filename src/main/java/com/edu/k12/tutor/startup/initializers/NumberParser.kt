/*
 * Pulls the first run of digits and dots from a string and parses it as a float.
 */
package com.edu.k12.tutor.startup.initializers

fun String.parseLeadingFloat(): Float? {
    val regex = Regex("""[0-9.]+""") // 匹配数字和小数点
    // Null when no such run exists or the run is not a valid float, such as "1.2.3".
    return regex.find(this)?.value?.toFloatOrNull()
}
