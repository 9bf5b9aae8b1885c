/*
 * Opens and caches one SQLite search database per user, naming the file from the app id, the user
 * id and the shared suffix. It wraps inserts, updates, raw SQL, queries and transactions, catching
 * and printing their exceptions and returning -1 or null where a value is expected. getInstance
 * rebuilds the helper whenever the current user id changes. Every wrapper reaches the connection
 * through getDatabase, which opens it lazily. On first open the framework calls onConfigure to
 * load the full-text extension, then onCreate to build the contact and message tables, then
 * onOpen, and both onCreate and onOpen cache the connection.
 */
package com.bytedance.im.search.db

import android.content.ContentValues
import android.content.Context
import android.text.TextUtils
import com.bytedance.im.core.client.IMClient
import com.bytedance.im.search.SearchLog
import com.bytedance.im.search.SearchManager
import com.bytedance.im.search.db.extension.FtsExtension
import com.tencent.wcdb.Cursor
import com.tencent.wcdb.database.SQLiteDatabase
import com.tencent.wcdb.database.SQLiteOpenHelper

/**
 * The file name joins app id, user id and dbName, so app 10 and user "42" give "10_42_search_db"
 * and each user on a device gets a separate database file.
 */
class SearchDbHelper private constructor(context: Context,
                                         appId : Int,
                                         private val userId :String) :
    SQLiteOpenHelper(context, "${appId}_${userId}_${dbName}",null,dbVersion), SQLiteDatabase.CustomFunction {
    companion object {
        private var instance: SearchDbHelper? = null
        /**
         * Returns null when the search bridge is unset or the current user id string is empty.
         * Otherwise it returns the cached helper, building a new one first if none exists or its
         * userId differs from the current id; switching from user 42 to 43 yields a helper on the
         * 43 file.
         */
        fun getInstance(): SearchDbHelper? {
            if(SearchManager.bridge != null) {
                var curId = IMClient.inst().bridge.getCurrentUserId().toString()
                if(curId == null) {
                  curId = ""
                }
                if(TextUtils.isEmpty(curId)) {
                    return null
                }
                if(instance == null || curId != instance!!.userId) {
                    instance = SearchDbHelper(IMClient.inst().context,
                        IMClient.inst().bridge.appId, IMClient.inst().bridge.currentUserId.toString())
                }
                return instance
            }
            return null
        }
    }
    /**
     * Connection cached by onCreate, onOpen or the first getDatabase call; null until one of those
     * runs.
     */
    private var database: SQLiteDatabase? = null
    /**
     * Reading writableDatabase opens or creates the file, which runs onConfigure, then onCreate or
     * onUpgrade as needed, then onOpen, before it returns.
     */
    fun getDatabase(): SQLiteDatabase? {
        if (database == null) {
            database = writableDatabase
        }
        return  database
    }

    /**
     * Runs only when the file has no schema yet, after onConfigure has added the extension, and
     * creates the contact and message tables.
     */
    override fun onCreate(datebase: SQLiteDatabase) {
        this.database = datebase
        SearchLog.d("SearchDebHelper", "onCreate datebase = $datebase")
        // create table
        ContactMetaTable.createTable(datebase)
        MessageMetaTable.createTable(datebase)
    }

    fun registerExtensions(datebase: SQLiteDatabase) {
        datebase.addExtension(FtsExtension.instance)
    }

    /**
     * Callback of the custom-function interface; it only logs the arguments.
     */
    override fun callback(args: Array<out String>) {
        SearchLog.e("SearchDebHelper", "args = $args")
    }

    /**
     * The framework calls this before onCreate, onUpgrade and onOpen, so the extension is
     * registered on the connection before any table creation or query runs.
     */
    override fun onConfigure(db: SQLiteDatabase) {
        super.onConfigure(db)
        registerExtensions(db)
    }

    override fun onOpen(datebase: SQLiteDatabase) {
        super.onOpen(datebase)
        this.database = datebase
        SearchLog.d("SearchDebHelper", "onOpen datebase = $datebase")
    }

    /**
     * Upgrades only log, so raising dbVersion leaves existing tables as they are.
     */
    override fun onUpgrade(dataBase: SQLiteDatabase?, old: Int, new: Int) {
        SearchLog.d("SearchDebHelper", "onOpen datebase = $dataBase old $old new = $new")
    }

    /**
     * Returns the new row id, or -1 for an empty table name, no connection, an ignored conflict or
     * a caught exception.
     */
    fun insertRow(table : String, nullColumnHack: String?, values: ContentValues?):Long {
        if(TextUtils.isEmpty(table)) {
            return -1
        }
        if(getDatabase() != null) {
            try {
                //CONFLICT_IGNORE
                val ret =  getDatabase()!!.insertWithOnConflict(table, nullColumnHack, values, SQLiteDatabase.CONFLICT_IGNORE )
                return ret
            } catch (e : Exception) {
                e.printStackTrace()
            }
        }
        return -1
    }

    /**
     * Returns the number of rows changed, 0 when the where clause matches nothing, or -1 for an
     * empty table name, no connection or a caught exception.
     */
    fun updateRow(table: String, values: ContentValues?, whereClause: String?,
                  whereArgs: Array<String>?) : Int {
        if(TextUtils.isEmpty(table)) {
            return -1
        }
        if(getDatabase() != null) {
            try {
                val ret = getDatabase()!!.update(table, values, whereClause, whereArgs)
                return ret
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return -1
    }

    /**
     * Empty SQL is skipped, and failures are printed but not rethrown, so callers cannot tell a
     * failed statement from a successful one.
     */
    fun execSql(sql:String, bindArgs: Array<out Any?>?): Unit{
        SearchLog.d("SearchDebHelper", "execSQL sql=$sql db=${getDatabase()}")
        if(!TextUtils.isEmpty(sql)) {
            try {
                getDatabase()?.execSQL(sql, bindArgs)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns null for empty SQL, no connection or a failed query; the caller owns the returned
     * cursor and must close it.
     */
    fun rawQuery(sql: String,bindArgs: Array<out Any?>?):Cursor? {
        SearchLog.d("SearchDebHelper", "execSQL sql=$sql db=${getDatabase()}")
        if(!TextUtils.isEmpty(sql)) {
            try {
                val ret = getDatabase()?.rawQuery(sql, bindArgs)
                return ret
            } catch (e : Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    fun startTransaction(tag: String) {
        try {
            SearchLog.d("SearchDebHelper", "execSQL startTransaction tag =$tag")
            getDatabase()?.beginTransaction();
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pair each call with startTransaction on the same thread; ending without
     * setTransactionSuccessful rolls back everything written since beginTransaction.
     */
    fun endTransaction(tag: String, success : Boolean): Unit {
        try {
            SearchLog.d("SearchDebHelper", "execSQL endTransaction tag =$tag success = $success")
            if(success) {
                getDatabase()?.setTransactionSuccessful()
            }
            getDatabase()?.endTransaction()
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }
}
