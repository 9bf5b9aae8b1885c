// Stand-in for WCDB (com.tencent.wcdb.extension): a native extension that a database registers.
package com.tencent.wcdb.extension

interface SQLiteExtension {
    fun initialize(database: Long, tokenizerMap: Long)
}
