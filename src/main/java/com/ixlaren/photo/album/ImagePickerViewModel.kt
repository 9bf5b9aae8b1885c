/*
 * Backs an image picker screen by querying the device's MediaStore images on IO coroutines and
 * publishing the results through LiveData. scanAlbumFolders first replays a cached folder list,
 * then walks every image once to build per-bucket folders plus a "最近项目" aggregate, streaming
 * photos into folders in throttled batches. getPhotosByFolder cancels any running scan or load
 * before querying one bucket, so only one job is writing photos at a time. Selection state lives
 * in selectedItems, which is capped by maxSelection and pruned by removeInvalidSelections. That
 * pruning also reloads currentFolder.
 */
package com.ixlaren.photo.album

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.apm.ApmTracker
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.files.isValidFile
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.bytedance.news.common.service.manager.lookup.getService
import com.google.gson.Gson
import com.ixlaren.photo.album.model.AlbumFolder
import com.ixlaren.photo.album.model.SelectablePhoto
import com.ixlaren.photo.log.PhotoLogger
import com.ixlaren.photo.prefs.StoreFactory
import com.ixlaren.photo.search.PhotoSearchFacade
import com.ss.android.agilelogger.ALog
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ImagePickerViewModel : ViewModel() {
    /**
     * Full-library scan job; getPhotosByFolder cancels it before starting its own query.
     */
    private var scanJob: Job? = null
    /**
     * Current per-folder load; replaced on each getPhotosByFolder call after the previous one is
     * cancelled.
     */
    private var loadJob: Job? = null
    /**
     * Photos the user has picked, in pick order; toggleSelection keeps its size at or below
     * maxSelection.
     */
    private val selectedItems = mutableListOf<SelectablePhoto>()

    /**
     * Receives the photo list being shown, both as throttled partial snapshots and as the final
     * list from either query.
     */
    val folders = MutableLiveData<List<SelectablePhoto>>()
    var maxSelection = 5

    val hasLimitedAccess = MutableLiveData(false)

    /**
     * Starts as the same text as MEDIA_RECENT, so by default removeInvalidSelections reloads the
     * query with no bucket filter.
     */
    var currentFolder = "最近项目"

    val albumFolders = MutableLiveData<List<AlbumFolder>>(ArrayList())

    /**
     * Column order matters: the cursor loops read DATA at index 0, bucket name at 1, DATE_ADDED at
     * 2 and MIME_TYPE at 3.
     */
    val projection = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.MIME_TYPE
    )
    val sortOrder = "${MediaStore.Images.Media.DATE_ADDED} DESC"

    @SuppressLint("InlinedApi")
    fun checkLimitPermission(context: Context?): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && context != null) {
            val media = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
            // Limited access means full READ_MEDIA_IMAGES is denied while the user-selected
            // permission is granted. If media is granted, the second check is skipped.
            val limit =
                    !media && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED
            val result = limit && !media
            val dirty = result != hasLimitedAccess.value
            Logger2.debug(TAG, "checkLimitImagePermission: media=$media, limit=$limit")
            hasLimitedAccess.postValue(result)
            return dirty
        }
        return false
    }

    /**
     * Tapping a selected photo removes it. Otherwise the photo is added only while fewer than
     * maxSelection are held; for example, with the default of 5 and five already picked, a toast
     * is shown instead. trackerCallback runs only on a successful add.
     */
    fun toggleSelection(d: SelectablePhoto?, trackerCallback: () -> Unit) {
        if (d == null) {
            return
        }
        if (selectedItems.contains(d)) {
            selectedItems.remove(d)
        } else {
            if (selectedItems.size >= maxSelection) {
                PhotoSearchFacade.photoApi.showToast("最多可选${maxSelection}张图片")
            } else {
                selectedItems.add(d)
                trackerCallback()
            }
        }
        PhotoLogger.debug(TAG, "toggleSelection:${selectedItems.contains(d)}")
    }

    /**
     * Recomputed on every read and leaves selectedItems untouched; keeps only items whose path
     * passes both RichTextChecker.isValid and isValidFile.
     */
    val validSelectedItems: List<SelectablePhoto>
        get() = selectedItems.filter { RichTextChecker.isValid(it.path) && File(it.path).isValidFile }

    fun removeSelectionByPath(path: String) {
        // Only the first item with a matching path is removed.
        val found = selectedItems.firstOrNull { it.path == path }
        found?.apply {
            selectedItems.remove(found)
        }
    }

    fun clearSelection() {
        selectedItems.clear()
    }

    @Suppress("DEPRECATION")
    fun scanAlbumFolders(context: Context) {
        ALog.d(TAG, "scanAlbumFolders")
        // Runs on Dispatchers.IO. Cancellation arrives as CancellationException, which kotlinx
        // aliases to the java.util.concurrent class caught below.
        scanJob = viewModelScope.launch(Dispatchers.IO) {
            var cursor: Cursor? = null
            val cacheKey = "folder_list_cache_key"
            try {
                // 优先读取缓存
                try {
                    // The cached list is posted before the query so the folder picker has content
                    // while the scan runs; a corrupt cache only logs and the scan continues.
                    val storeText = StoreFactory.create().getString(cacheKey, "")
                    if (storeText != null && storeText.isNotEmpty()) {
                        albumFolders.postValue(Gson().fromJson(storeText, Array<AlbumFolder>::class.java).toList())
                    }
                } catch (e: Exception) {
                    ALog.e(TAG, "scanAlbumFolders cache error $e")
                }

                val folderMap = mutableMapOf<String, AlbumFolder>()
                // Aggregate folder that counts every accepted image; its cover is the first
                // accepted path, which is the newest because of sortOrder.
                val latestFolder = AlbumFolder("最近项目")
                val validFolder = mutableListOf<SelectablePhoto>()
                cursor = context.contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    sortOrder
                )
                val startTime = System.currentTimeMillis()
                val tempFolders = arrayListOf<SelectablePhoto>()
                ALog.d(TAG, "scanAlbumFolders cursor $cursor")
                if (cursor != null) {
                    var lastPostTime = System.currentTimeMillis()
                    var time = 200L
                    while (cursor.moveToNext()) {
                        val path = cursor.getString(0) ?: ""
                        val folderName = cursor.getString(1) ?: ""
                        val date = cursor.getLong(2)
                        val mimeType = cursor.getString(3) ?: ""
                        // Rows with an empty bucket name are skipped entirely. isValidImage
                        // returns false for an existing non-GIF image file, so only those rows are
                        // counted and listed.
                        if (folderName.isNotEmpty() && !isValidImage(path, mimeType)) {
                            latestFolder.count++
                            if (latestFolder.coverPath.isEmpty()) {
                                latestFolder.coverPath = path
                            }
                            // mutableMapOf keeps insertion order, so buckets later appear in the
                            // order their newest photo was met. A new bucket takes that newest
                            // photo as its cover.
                            val folder = folderMap[folderName]
                            if (folder != null) {
                                folder.count++
                            } else {
                                AlbumFolder().also {
                                    it.name = folderName
                                    it.count++
                                    it.coverPath = path
                                    folderMap[folderName] = it
                                }
                            }
                            tempFolders.add(SelectablePhoto(null, path, false, false, date, "最近项目"))
                            // Throttles UI updates: the first batch is flushed after more than 200
                            // ms of scanning, then later batches after more than 500 ms each. The
                            // posted list is a copy, so later appends do not change what observers
                            // already hold.
                            if (System.currentTimeMillis() - lastPostTime > time) {
                                lastPostTime = System.currentTimeMillis()
                                validFolder.addAll(tempFolders)
                                val partialData = ArrayList(validFolder)
                                withContext(Dispatchers.Main) {
                                    folders.postValue(partialData)
                                }
                                time = 500L
                                tempFolders.clear()
                            }
                        }
                    }
                }
                // Final list is every flushed photo plus the unflushed tail in tempFolders, so no
                // row is lost between throttled posts.
                val lastMapData = arrayListOf<SelectablePhoto>()
                lastMapData.addAll(validFolder)
                if (tempFolders.size > 0) {
                    lastMapData.addAll(tempFolders)
                }
                withContext(Dispatchers.Main) {
                    folders.postValue(lastMapData)
                }

                ALog.d(TAG, "scanAlbumFolders time ${System.currentTimeMillis() - startTime}")
                val albumFolderList = arrayListOf<AlbumFolder>()
                // The aggregate entry is always first in the folder list, followed by the buckets
                // in first-seen order. The same list is stored as JSON for the next scan's cache.
                albumFolderList.add(latestFolder)
                albumFolderList.addAll(folderMap.values)
                withContext(Dispatchers.Main) {
                    albumFolders.postValue(albumFolderList)
                }
                StoreFactory.create().setString(cacheKey, Gson().toJson(albumFolderList))
            } catch (e: CancellationException) {
                ALog.i(TAG, "scanAlbumFolders canceled")
            } catch (e: Exception) {
                ALog.e(TAG, "scanAlbumFolders error $e")
                // Non-cancellation failures are reported as an "album_error" event carrying the
                // message and the device id.
                val json = JSONObject()
                json.put("error_msg", "scanAlbumFolders ${e.message}")
                json.put("did", getService(AppInfoService::class)?.getDeviceId())
                ApmTracker.monitorEvent("album_error", json, null, null)
            } finally {
                // The cursor is closed here whether the scan finished, failed or was cancelled.
                cursor?.run {
                    if (!this.isClosed) {
                        ALog.i(TAG, "cursor close scanAlbumFolders $this")
                        this.close()
                    }
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    fun getPhotosByFolder(folderName: String, context: Context, partial: Boolean = false) {
        ALog.d(TAG, "getPhotosByFolder $folderName")
        // Stopping both jobs first keeps an older scan or load from posting its photos over this
        // folder's results.
        scanJob?.apply {
            cancel()
        }
        loadJob?.apply {
            cancel()
        }
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            var cursor: Cursor? = null
            try {
                val result = arrayListOf<SelectablePhoto>()
                var selection: String? = null
                var selectionArgs: Array<String>? = null
                // MEDIA_RECENT or an empty name queries every image; any other name filters on the
                // bucket display name.
                if (folderName != MEDIA_RECENT && folderName.isNotEmpty()) {
                    selection = "${MediaStore.Images.Media.BUCKET_DISPLAY_NAME} = ?"
                    selectionArgs = arrayOf(folderName)
                }
                cursor = context.contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder
                )
                ALog.d(TAG, "cursor start $folderName $cursor")
                if (cursor != null && !cursor.isClosed) {
                    var startTime = System.currentTimeMillis()
                    var time = 200L
                    while (cursor.moveToNext()) {
                        val path = cursor.getString(0) ?: ""
                        val date = cursor.getLong(2)
                        val mimeType = cursor.getString(3) ?: ""
                        if (!isValidImage(path, mimeType)) {
                            // Each photo is tagged with the requested folder name, so photos
                            // loaded for the aggregate view carry "最近项目".
                            result.add(SelectablePhoto(null, path, false, false, date, folderName))
                            // Uses the same 200 ms then 500 ms throttle as the scan, measured from
                            // the last post.
                            if (!partial && System.currentTimeMillis() - startTime > time) {
                                startTime = System.currentTimeMillis()
                                val partialData = ArrayList(result)
                                withContext(Dispatchers.Main) {
                                    folders.postValue(partialData)
                                }
                                time = 500L
                            }
                        }
                    }
                }
                val lastData = arrayListOf<SelectablePhoto>()
                lastData.addAll(result)
                withContext(Dispatchers.Main) {
                    folders.postValue(result)
                }
            } catch (e: CancellationException) {
                ALog.i(TAG, "getPhotosByFolder canceled")
            } catch (e: Exception) {
                ALog.e(TAG, "getPhotosByFolder error $e")
                val json = JSONObject()
                json.put("error_msg", "getPhotosByFolder ${e.message}")
                json.put("did", getService(AppInfoService::class)?.getDeviceId())
                ApmTracker.monitorEvent("album_error", json, null, null)
            } finally {
                cursor?.run {
                    if (!this.isClosed) {
                        ALog.i(TAG, "cursor close $folderName $this")
                        this.close()
                    }
                }
            }
        }
    }

    /**
     * Returns true for an empty path or a missing file. For an existing file, it returns false
     * only when the MIME type contains "image" and is not "image/gif"; for example, "image/png"
     * gives false and "image/gif" gives true.
     */
    fun isValidImage(path: String, mimeType: String): Boolean {
        return if (path.isEmpty() || !File(path).exists()) {
            return true
        } else !(mimeType.contains("image") && mimeType != "image/gif")
    }

    /**
     * Drops selections whose path is null, empty or fails isValidFile. It then reloads
     * currentFolder without partial posts so the grid reflects files that have disappeared.
     */
    fun removeInvalidSelections(context: Context) {
        val inValidItems = arrayListOf<SelectablePhoto>()
        selectedItems.forEach {
            if (it.path.isNullOrEmpty() || !File(it.path).isValidFile) {
                inValidItems.add(it)
            }
        }
        if (inValidItems.isNotEmpty()) {
            selectedItems.removeAll(inValidItems)
        }
        getPhotosByFolder(currentFolder, context, true)
    }

    companion object {
        private const val TAG = "ImagePickerViewModel"
        private const val MEDIA_RECENT = "最近项目"
    }
}
