/*
 * Exposed to Java as DataTypes; it matches exactly two strings, case-sensitively.
 */
@file:JvmName("DataTypes")

package com.valreria.business.markdown.api.host

fun isLynxType(dataType: String): Boolean {
    return dataType == "lynx" || dataType == "lynx_ruyi"
}
