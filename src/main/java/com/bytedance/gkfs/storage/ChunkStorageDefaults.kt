/*
 * Holds shared storage defaults, computed once when the object first loads.
 */
package com.bytedance.gkfs.storage

import android.os.Build
import android.system.Os
import android.system.OsConstants
import java.io.InputStream

object ChunkStorageDefaults {

    /**
     * Os.sysconf needs API 21; older devices assume 4096.
     */
    val pageSize: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Os.sysconf(OsConstants._SC_PAGE_SIZE).toInt()
    } else 4096

    val emptyChunkReaderProvider: () -> InputStream = EmptyChunkReaderProvider
}
