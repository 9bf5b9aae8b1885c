/*
 * Shows the device's photos in a four-column grid, lets the user pick some and hands the picks to
 * the activity, but only when the activity implements PhotoAlbumCallback. ImagePickerViewModel
 * holds the folders, the selection and the permission state. onViewCreated finds the views,
 * registers a binder per item class on the two MultiTypeAdapters, observes the view model's
 * LiveData and then starts the permission check and the folder scan. The limits live in static
 * companion fields, which must be set before the view is created. Submitting decodes the picked
 * files off the main thread and then branches on how many were picked.
 */
package com.ixlaren.photo.album

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.ixlaren.photo.album.adapter.AddMoreBinder
import com.ixlaren.photo.album.adapter.AlbumFolderBinder
import com.ixlaren.photo.album.adapter.SelectablePhotoBinder
import com.ixlaren.photo.album.model.AddMoreItem
import com.ixlaren.photo.album.model.AlbumFolder
import com.ixlaren.photo.album.model.SelectablePhoto
import com.ixlaren.photo.process.PhotoSearchViewModel
import com.ixlaren.photo.uikit.recyclerview.multitype.MultiTypeAdapter
import com.ixlaren.photo.uikit.setClickListener
import com.ixlaren.photo.util.gone
import com.ixlaren.photo.util.show
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The album screen: a grid of the phone's photos by folder, a folder list that opens from the
 * title, and a bottom bar that hands the picked photos to the host ([PhotoAlbumCallback]).
 */
class PhotoAlbumFragment : Fragment() {

    /**
     * Created lazily on first access. onViewCreated is the first reader here, copying maxCount
     * into it before anything else.
     */
    val viewModel: ImagePickerViewModel by lazy {
        ViewModelProvider(activityViewModelStore(), activityViewModelFactory())[ImagePickerViewModel::class.java]
    }

    val photoSearchViewModel: PhotoSearchViewModel? by lazy { PhotoSearchViewModel.getInstance(activity) }

    lateinit var tvAlbumName: TextView
    /**
     * Grid items mix SelectablePhoto entries with, under limited access, one leading AddMoreItem.
     */
    val photoAdapter = MultiTypeAdapter()
    val folderAdapter = MultiTypeAdapter()

    /**
     * These views stay null until onViewCreated. With a null list the title toggle falls through
     * to showPopup, which then does nothing.
     */
    private var folderList: RecyclerView? = null
    private var loadingView: View? = null
    private var selectedCount: TextView? = null
    private var submitButton: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_photo_album, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The static limit is copied in on every view creation, so setMaxCount only takes effect
        // for views created after it is called.
        viewModel.maxSelection = maxCount
        tvAlbumName = view.findViewById(R.id.tv_album_name)
        tvAlbumName.text = viewModel.currentFolder
        // The title toggles the folder list, opening it when the list is hidden or gone.
        tvAlbumName.setClickListener { if (folderList?.visibility == View.VISIBLE) hidePopup() else showPopup() }
        view.findViewById<View>(R.id.album_close).setClickListener {
            (activity as? PhotoAlbumCallback)?.onAlbumDismissed()
        }
        loadingView = view.findViewById(R.id.album_loading)
        selectedCount = view.findViewById(R.id.album_selected_count)
        submitButton = view.findViewById<View>(R.id.album_submit).apply { setClickListener { submitSelectedPhotos() } }

        // Each item class gets its own binder. The add-more tile asks again for the limited media
        // permissions.
        photoAdapter.register(SelectablePhoto::class.java, SelectablePhotoBinder(ItemClickListener(this), viewModel))
        photoAdapter.register(AddMoreItem::class.java, AddMoreBinder { requestMorePhotos() })
        view.findViewById<RecyclerView>(R.id.album_photo_list).apply {
            layoutManager = FixGridLayoutManager(context, SPAN_COUNT)
            adapter = photoAdapter
        }
        folderAdapter.register(AlbumFolder::class.java, AlbumFolderBinder(FolderSelectListener(this), viewModel))
        folderList = view.findViewById<RecyclerView>(R.id.album_folder_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = folderAdapter
        }

        // Photos are redrawn on each folder emission. A change in limited access reuses the last
        // list, so the add-more tile is added or removed without a rescan.
        viewModel.folders.observe(viewLifecycleOwner) { photos -> showPhotos(photos) }
        viewModel.albumFolders.observe(viewLifecycleOwner) { folders ->
            folderAdapter.items = folders
            folderAdapter.notifyDataSetChanged()
        }
        viewModel.hasLimitedAccess.observe(viewLifecycleOwner) { showPhotos(viewModel.folders.value ?: emptyList()) }
        // Both calls report back through the observers registered above.
        viewModel.checkLimitPermission(context)
        viewModel.scanAlbumFolders(requireContext())
        // Sets the count text and the submit state for the selection the view model already holds.
        updateBottomBar()
    }

    override fun onResume() {
        super.onResume()
        // Photos deleted while the screen was away leave the selection.
        context?.let { if (viewModel.validSelectedItems.size != 0) viewModel.removeInvalidSelections(it) }
    }

    private fun showPhotos(photos: List<SelectablePhoto>) {
        // Example: with limited access and 10 photos the adapter holds 11 items, with AddMoreItem
        // at position 0.
        photoAdapter.items = if (viewModel.hasLimitedAccess.value == true) listOf(AddMoreItem) + photos else photos
        photoAdapter.notifyDataSetChanged()
    }

    private fun requestMorePhotos() {
        // Request code 1001. The answer arrives in onRequestPermissionsResult.
        requestPermissions(LIMITED_PERMISSIONS, REQUEST_MORE_PHOTOS)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code is not checked. Any permission result re-reads the limited access state
        // and reloads the current folder, unless the fragment has no context.
        val context = context ?: return
        viewModel.checkLimitPermission(context)
        viewModel.getPhotosByFolder(viewModel.currentFolder, context)
    }

    private fun showPopup() {
        folderList?.show()
    }

    fun hidePopup() {
        folderList?.gone()
    }

    private fun showLoading() {
        loadingView?.show()
    }

    fun hideLoading() {
        loadingView?.gone()
    }

    fun updateBottomBar() {
        val count = viewModel.validSelectedItems.size
        // Example: 2 picked with a limit of 5 formats the text with 2 and 5. Submit is enabled
        // only when at least one photo is picked.
        selectedCount?.text = getString(R.string.album_selected_count, count, viewModel.maxSelection)
        submitButton?.isEnabled = count > 0
    }

    /**
     * Hands the picked photos, decoded, to the host: one through the reject check
     * ([bitmapLoadedCoroutine]), several together.
     */
    fun submitSelectedPhotos() {
        // Selected items without a path are dropped, so picked can be shorter than the selection.
        val picked = viewModel.validSelectedItems.mapNotNull { it.path }
        if (picked.isEmpty()) return
        showLoading()
        val start = System.currentTimeMillis()
        lifecycleScope.launch {
            // A file that fails to decode gives null but keeps its place, so bitmaps and picked
            // share indices.
            val bitmaps: List<Bitmap?> = withContext(Dispatchers.IO) { picked.map { BitmapFactory.decodeFile(it) } }
            // Example: picked [a, b, c] with b failing gives loaded [0, 2]. If every decode fails,
            // the loading view is hidden and nothing is sent.
            val loaded = picked.indices.filter { bitmaps[it] != null }
            if (loaded.isEmpty()) {
                hideLoading()
                return@launch
            }
            // With one pick, a non-empty loaded means bitmaps[0] decoded, so the assertion holds.
            // The loading view is not hidden on this path.
            if (picked.size == 1) {
                bitmapLoadedCoroutine(bitmaps[0]!!, start, picked[0])
            } else {
                // With several picks, failed decodes are left out of both lists. The time passed
                // runs from the tap to now, decoding included.
                hideLoading()
                (activity as? PhotoAlbumCallback)?.onMultiplePhotosSelected(
                    loaded.map { bitmaps[it]!! }, loaded.map { picked[it] }, System.currentTimeMillis() - start
                )
            }
        }
    }

    companion object {
        private const val SPAN_COUNT = 4
        private const val REQUEST_MORE_PHOTOS = 1001
        private val LIMITED_PERMISSIONS = arrayOf(
            "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_VISUAL_USER_SELECTED",
        )

        /**
         * These are static, so every album fragment shares them and they outlive any one instance.
         */
        private var maxCount = 5
        private var multiSelectEnabled = true
        private var cipScene = false

        /** Read by the single pick: a submit-source pick goes on as it is, rotated but not cropped, unless cropping is skipped. */
        var isCropSkipped = false

        /** Paths already picked elsewhere (the image keys of the scheme); they show masked. */
        var cachedPaths: List<String>? = null
            private set

        fun setMaxCount(count: Int) {
            maxCount = count
        }

        fun setEnabled(enabled: Boolean) {
            multiSelectEnabled = enabled
        }

        fun setCipScene(isCipScene: Boolean) {
            cipScene = isCipScene
        }

        fun setImageKeys(keys: List<String>?) {
            cachedPaths = keys
        }

        /** In the CIP scene the host gathers the photos, so each pick is handed on at once. */
        fun isMultiSelectMode(): Boolean = cipScene

        /** One photo at a time: no check box and no order badge. */
        fun isSelectionHidden(): Boolean = !multiSelectEnabled || maxCount <= 1
    }
}
