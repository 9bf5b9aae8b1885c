// Stand-in for WCDB (com.tencent.wcdb): the query cursor, the platform cursor's interface.
package com.tencent.wcdb

interface Cursor : android.database.Cursor
