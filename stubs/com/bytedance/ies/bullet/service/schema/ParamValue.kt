// Stand-in for the maker's hybrid container SDK (com.bytedance.ies.bullet.service.schema): a page param that writes itself back as a string.
package com.bytedance.ies.bullet.service.schema

interface ParamValue {
    fun stringValue(): String?
}
