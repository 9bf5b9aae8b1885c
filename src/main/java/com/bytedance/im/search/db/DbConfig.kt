/*
 * Shared database file-name suffix and schema version for the search database helper.
 */
package com.bytedance.im.search.db

val dbName = "search_db"
val dbVersion = 1
