// Stand-in for the maker's JS bridge SDK (com.bytedance.sdk.xbridge.cn.runtime.model): a setting a page asks the host for, by name and type.
package com.bytedance.sdk.xbridge.cn.runtime.model

class SettingKey(val key: String, val type: SettingValueType)

/** A setting the host answers with: its name and its value. */
class SettingEntry(val key: String, val value: Any)

/** The types a page may ask a setting as. */
enum class SettingValueType { STRING, NUMBER, INT32, LONG, FLOAT, DOUBLE, BOOL, ARRAY, OBJECT }
