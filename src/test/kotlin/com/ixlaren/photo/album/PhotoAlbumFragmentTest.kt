/*
 * Builds a fake media store from two small PNG files in two folders, opens PhotoAlbumFragment on
 * it and polls until its folder list fills. One test checks the folder counts and that a tap on
 * the first grid cell makes one selection. The other submits that pick, waits for the search view
 * model's payload and checks the reject state that the all-black photo leaves behind. The rows
 * live in the companion because Robolectric, not the test, creates the provider.
 */
package com.ixlaren.photo.album

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.ixlaren.photo.album.model.AlbumFolder
import com.ixlaren.photo.model.PicFrom
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The album screen lists the phone's photos by folder, and a tapped photo becomes the pick. */
@RunWith(RobolectricTestRunner::class)
class PhotoAlbumFragmentTest {

    /** The phone's media store, holding the photo files the test made. */
    class MediaPhotos : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores the uri, selection and order, and returns every row under the requested
         * projection. Each row's value count must match the projection's columns, or addRow
         * throws.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
            MatrixCursor(projection).apply { rows.forEach { addRow(it) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private fun openAlbum(): PhotoAlbumFragment {
        val app = RuntimeEnvironment.getApplication()
        // Cleared first so rows from an earlier call never double the photos.
        rows.clear()
        listOf("Camera" to "a.png", "Screenshots" to "b.png").forEachIndexed { i, (folder, name) ->
            val file = File(app.cacheDir, name)
            file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            // The third value is 100 for a.png and 99 for b.png, so the two rows differ in that
            // column.
            rows.add(arrayOf(file.path, folder, 100L - i, "image/png"))
        }
        // Registered under the media store's authority, media, so the fragment's queries reach
        // MediaPhotos.
        Robolectric.setupContentProvider(MediaPhotos::class.java, "media")

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = PhotoAlbumFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val deadline = System.currentTimeMillis() + 10_000
        // Three folders are expected: the recent folder plus Camera and Screenshots. Idling and
        // sleeping in turn gives background loading time to finish, and the deadline caps the wait
        // at 10 s.
        while (fragment.folderAdapter.items.size < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // A last idle runs what was posted after the loop's final check.
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    private fun tapFirstPhoto(fragment: PhotoAlbumFragment) {
        val grid = fragment.requireView().findViewById<RecyclerView>(R.id.album_photo_list)
        // RecyclerView creates its children only during layout, so without this measure and
        // layout, getChildAt(0) would find nothing.
        grid.measure(1080, 1920)
        grid.layout(0, 0, 1080, 1920)
        grid.getChildAt(0).findViewById<android.view.View>(R.id.photo_layout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun photosShowByFolderAndATapPicksOne() {
        val fragment = openAlbum()
        assertEquals(2, fragment.photoAdapter.items.size)
        // The recent folder holds every photo, then one folder per bucket.
        val folders = fragment.folderAdapter.items.map { it as AlbumFolder }.associate { it.name to it.count }
        assertEquals(mapOf("最近项目" to 2, "Camera" to 1, "Screenshots" to 1), folders)

        tapFirstPhoto(fragment)
        assertEquals(1, fragment.viewModel.validSelectedItems.size)
        // A single tap must raise the shown count to one selected.
        assertEquals("1/5 selected", fragment.requireView().findViewById<TextView>(R.id.album_selected_count).text.toString())
        assertTrue(fragment.requireView().findViewById<android.view.View>(R.id.album_submit).isEnabled)
    }

    @Test
    fun aSingleDarkPickIsRejectedAsTooDark() {
        val fragment = openAlbum()
        // Cleared first so a true read afterwards can only come from this submit.
        RejectState.judging = false
        tapFirstPhoto(fragment)
        fragment.requireView().findViewById<android.view.View>(R.id.album_submit).performClick()
        val deadline = System.currentTimeMillis() + 10_000
        // Polls as openAlbum does, until the submit has produced a search payload.
        while (fragment.photoSearchViewModel?.searchPayload == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
        // The photos are all black: the reject check fails them on brightness, the first label it looks at.
        assertEquals(PicFrom.GALLERY, fragment.photoSearchViewModel?.searchPayload?.picFrom)
        assertTrue(RejectState.judging)
        assertEquals(1, RejectState.rotation)
    }

    companion object {
        /**
         * The shared rows that the provider serves; openAlbum rewrites them before each use.
         */
        val rows = mutableListOf<Array<Any>>()
    }
}
