/*
 * Wraps a native SQLite extension library as one shared SQLiteExtension. The companion loads the
 * library, and initialize passes the database and tokenizer-map handles to the JNI call between
 * trace markers.
 */
package com.bytedance.im.search.db.extension

import com.SystemApiHooks
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.tencent.wcdb.extension.SQLiteExtension

class FtsExtension private constructor() : SQLiteExtension {


    companion object {
        val instance: SQLiteExtension = FtsExtension()

        /**
         * Runs during companion initialization, before any caller can read instance, so
         * nativeInitialize finds the library already loaded.
         */
        init {
            SystemApiHooks.loadLibrary("im_sqlite_ext")
        }
    }

    /*
     * initialize extension
     */
    override fun initialize(database: Long, tokenizerMap: Long) {
        MethodCollector.i(28860)
        // The Int returned by the native call is dropped.
        nativeInitialize(database, tokenizerMap)
        MethodCollector.o(28860)
    }

    /*
     * JNI initializer native method
     */
    external fun nativeInitialize(database: Long, tokenizerMap: Long): Int
}
