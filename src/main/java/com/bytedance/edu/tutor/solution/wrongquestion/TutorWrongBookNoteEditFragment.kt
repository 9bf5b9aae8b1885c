/*
 * Edits a note made of text plus up to five images, shown as a popup fragment over the current
 * activity and tied to a searchId. create packs the caller's data into arguments, onCreate reads
 * them into imageList, initialText and searchId, and initViews wires the editor, image strip,
 * keyboard and buttons. Each image picked from the photo page is added as PROCESSING and sent
 * through the view model, whose callbacks set its status and then call submitNote. Save sets
 * isSubmitting and also calls submitNote, which goes ahead only while isSubmitting is true and no
 * image is PROCESSING. On success the note is sent after the last pending upload ends,
 * submitCallback gets the result and the page closes.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.app.addBackPressedCallback
import com.bytedance.edu.tutor.app.finishNow
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.image.browse.ImageViewerLauncher
import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.roma.EnterMethod
import com.bytedance.edu.tutor.roma.EnterType
import com.bytedance.edu.tutor.roma.PhotoSchemeModel
import com.bytedance.edu.tutor.solution.databinding.LayoutTutorWrongBookNoteEditBinding
import com.bytedance.edu.tutor.solution.wrongquestion.viewmodel.TutorWrongBookNoteEditVM
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.setTouchListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.view.app.PopupManager
import com.bytedance.edu.tutor.view.replaceSelectedText
import com.bytedance.edu.tutor.voice.dialog.DefaultInputCallback
import com.bytedance.edu.tutor.voice.dialog.VoiceBaseDialog
import com.bytedance.edu.tutor.voice.dialog.VoiceEditInputDialog
import com.bytedance.router.SmartRouter
import com.bytedance.edu.common.roma.util.JsonUtils
import com.bytedance.edu.common.roma.util.RomaContextHolder
import com.edu.k12.hippo.model.kotlin.Image
import com.edu.tutor.guix.button.TutorButtonStyle
import com.edu.tutor.guix.dialog.ActionStyle
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.keyboard.KeyboardManager
import com.edu.tutor.guix.toast.ToastManager
import com.valreria.audio.helper.AudioExecutors
import com.ixlaren.photo.uikit.recyclerview.dsl.initRecyclerView
import com.ixlaren.photo.uikit.recyclerview.multitype.MultiTypeAdapter
import com.ss.android.agilelogger.ALog
import kotlin.math.max
import kotlin.math.min

class TutorWrongBookNoteEditFragment : BaseFragment() {
    var binding: LayoutTutorWrongBookNoteEditBinding? = null
    var imeController: KeyboardManager? = null
    var dialog: Dialog? = null
    /**
     * Set by any text change after the initial text, and by adding or removing an image; while
     * true, leaving without force asks for confirmation.
     */
    var hasEdited = false
    /**
     * True from a save click until the note content upload fails; submitNote does nothing while it
     * is false, so upload callbacks only trigger a save the user has asked for.
     */
    var isSubmitting = false
    /**
     * Stays 0 when the arguments carry no search id.
     */
    private var searchId: Long = 0

    private lateinit var imageViewerLauncher: ActivityResultLauncher<Intent>
    private lateinit var photoViewerLauncher: ActivityResultLauncher<Intent>

    /**
     * This same list is handed to the adapter via setDataSet, so every add, remove or status
     * change here must be followed by the matching notify call at the same index.
     */
    val imageList = mutableListOf<UploadImageData>()
    private var initialText = ""
    private var firstResume = true
    /**
     * Receives the trimmed note text, the images that have a remote uri, and whether any of those
     * came from the album; the default does nothing.
     */
    var submitCallback: (String, List<Image>, Boolean) -> Unit = { _, _, _ -> }

    companion object {
        private const val TAG = "[wrong_question][edit_fragment]"

        fun create(
            searchId: Long,
            text: String,
            imageList: List<Image>,
            callback: (String, List<Image>, Boolean) -> Unit,
        ): TutorWrongBookNoteEditFragment? {
            // Without a FragmentActivity in front, nothing is added and null is returned, so
            // callers must handle a missing fragment.
            val activity = AppContextHolder.currentActivity() as? FragmentActivity ?: return null
            val fragment = TutorWrongBookNoteEditFragment()
            fragment.submitCallback = callback
            // Incoming images become UploadImageData carrying only their remote uri and url, with
            // a missing width or height stored as 0.
            fragment.arguments = bundleOf(
                "key_search_id" to searchId,
                "key_image_list" to imageList.map {
                    UploadImageData(
                        imageHeight = it.height ?: 0,
                        imageWidth = it.width ?: 0,
                        remoteUri = it.imageUri,
                        remoteUrl = it.imageUrl,
                    )
                },
                "key_edit_text" to text
            )

            // The popup container of the common type is toggled before the fragment is added into
            // it.
            val containerId = PopupManager.getContainerId(PopupManager.Type.Common)
            PopupManager.toggleContainer(activity, containerId)

            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, at the cost that the transaction may not be restored.
            activity.supportFragmentManager.beginTransaction().apply {
                add(containerId, fragment)
            }.commitAllowingStateLoss()

            return fragment
        }
    }

    private val viewModelDelegate by lazy {
        ViewModelProvider(this).get(TutorWrongBookNoteEditVM::class.java)
    }

    private val viewModel: TutorWrongBookNoteEditVM
        get() = viewModelDelegate

    /**
     * The view comes from the binding inflated in onCreateView, not from a layout id.
     */
    override fun getLayoutId(): Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing image list gives an empty list and missing text gives an empty note.
            imageList.addAll(it.getParcelableArrayList("key_image_list") ?: listOf())
            initialText = it.getString("key_edit_text") ?: ""
            searchId = it.getLong("key_search_id", 0L)
        }
        // Both launchers are registered in onCreate because the Activity Result API requires
        // registration before the fragment is started.
        imageViewerLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                onImageViewerResult(result)
            }
        photoViewerLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                onPhotoResult(result)
            }
    }

    /**
     * The viewer returns the urls the user deleted, and each one is removed without a second
     * confirmation. The index is looked up again for every url, so earlier removals do not shift
     * later ones. For example, with [A, B, C] and deletions [A, C], A goes from 0, leaving [B, C],
     * and C is then found at 1.
     */
    private fun onImageViewerResult(result: ActivityResult) {
        ALog.i(TAG, "ImageViewerActivity onActivityResult resultCode: ${result.resultCode}.")
        if (result.resultCode == Activity.RESULT_OK) {
            val deleteList = result.data?.getStringArrayListExtra("key_delete_image_url_list")
                ?: listOf()
            if (deleteList.isNotEmpty()) {
                ALog.i(TAG, "onActivityResult deleteList: ${deleteList.toTypedArray().contentToString()}.")
                deleteList.forEach { deleteUrl ->
                    val deleteIndex = imageList.indexOfFirst {
                        it.remoteUrl == deleteUrl || it.localImageUri == deleteUrl
                    }
                    if (deleteIndex >= 0) {
                        deleteImage(deleteIndex, true)
                    }
                }
            }
        }
    }

    private fun onPhotoResult(result: ActivityResult) {
        ALog.i(TAG, "PhotoActivity onActivityResult resultCode: ${result.resultCode}.")
        if (result.resultCode == Activity.RESULT_OK) {
            val imageUrl =
                result.data?.getStringExtra("photo_search_extra_image_url")
            val imageUri =
                result.data?.getStringExtra("photo_search_extra_image_uri")
            val imageWidth =
                result.data?.getIntExtra("photo_search_extra_image_width", 0) ?: 0
            val imageHeight =
                result.data?.getIntExtra("photo_search_extra_image_height", 0) ?: 0
            val isFromAlbum =
                result.data?.getBooleanExtra("photo_search_extra_is_from_album", false) ?: false

            // An image needs both a url and a uri; if either is missing the result is dropped and
            // nothing is added.
            if (imageUrl.isNullOrEmpty() || imageUri.isNullOrEmpty()) {
                ALog.i(TAG, "PhotoActivity onActivityResult imageUrl or imageUri is empty.")
                return
            }

            // Added as PROCESSING so that a save started meanwhile waits for this upload's
            // callback.
            addImage(
                UploadImageData(
                    imageUri,
                    imageUrl,
                    imageHeight,
                    imageWidth,
                    uploadStatus = UploadStatus.PROCESSING,
                    isFromAlbum = isFromAlbum
                )
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutTutorWrongBookNoteEditBinding.inflate(inflater, container, false).let {
            binding = it
            it.root
        }
    }

    override fun initViews() {
        // The back key goes through exitPage, so unsaved edits still ask before leaving.
        addBackPressedCallback {
            exitPage()
        }

        // The back callback is registered before this null check, so back handling works even when
        // there is no binding.
        val binding = binding ?: return

        binding.closeButton.setClickListener { onCloseClicked() }

        // The keyboard is hidden on touch down, before the click runs and opens the photo page.
        binding.addImageButton.setTouchListener(onActionDown = { _, _ ->
            imeController?.hideKeyboard()
        }, onClick = {
            onAddImageClicked()
        })
        binding.voiceBtn.setClickListener { onVoiceClicked() }

        binding.saveButton.setClickListener { onSubmitClicked() }

        // Disables item animations, so status changes and removals redraw the strip without
        // animating.
        binding.imageList.itemAnimator = null
        binding.imageList.initRecyclerView {
            useLinearLayout { orientation = RecyclerView.HORIZONTAL }
            setAdapter {
                MultiTypeAdapter().apply {
                    register(
                        UploadImageData::class,
                        UploadImageBinder(
                            onImageClick = { position, fromUpload ->
                                onImageClick(
                                    position,
                                    imageList,
                                    fromUpload
                                )
                            },
                            onImageDelete = { position ->
                                deleteImage(position)
                            }
                        )
                    )
                }
            }
            setDataSet(imageList)
            addItemDecoration(NoteEditImageItemDecoration())
        }

        val keyboard = KeyboardManager(binding.noteEditText)
        // The bottom placeholder's margin follows the keyboard height during the inset animation
        // and again at its end, keeping the bottom bar above the keyboard.
        keyboard.setupInsetsAnimation(binding.root, onProgress = { _, imeHeight, _, _ ->
            ALog.d(TAG, "onProgress imeBottom: $imeHeight.")
            binding.bottomPlaceholder.setMargins(bottom = imeHeight.toInt())
        }, onEnd = { _, imeHeight, _ ->
            ALog.d(TAG, "onEnd imeBottom: $imeHeight.")
            binding.bottomPlaceholder.setMargins(bottom = imeHeight.toInt())
        })
        imeController = keyboard

        // The text is set before the watcher is attached, so the initial content does not mark the
        // note as edited.
        binding.noteEditText.setText(initialText)
        binding.noteEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    hasEdited = true
                    // The counter uses the trimmed length, so "  ab " counts as 2.
                    val content = s.toString().trim()
                    updateCount(content, content.length)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        binding.noteEditText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                hideKeyboard()
            }
        }
        // Rejects input made only of spaces into an empty field and caps the note at 500
        // characters. For example, with 498 characters present, no selection and "abcd" typed,
        // allowChars is 2, so a toast shows and only "ab" is kept.
        binding.noteEditText.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            val deleteContent = source.subSequence(start, end).toString()
            val orignalLength = dest.length
            if (orignalLength == 0) {
                // Reject input made only of spaces at the start of an empty note.
                val allSpace = deleteContent.all { it == ' ' }
                if (allSpace) {
                    return@InputFilter ""
                }
            }
            val maxLength = 500
            // Length left after the replaced range dstart..dend is removed; replacing 3 of 500
            // characters leaves 497, so 3 new characters still fit.
            val packedText = dest.length - (dend - dstart)
            val allowChars = maxLength - packedText
            if (allowChars <= 0) {
                ToastManager.show("最多500字")
                return@InputFilter ""
            }
            if (allowChars >= end - start) {
                // null tells the framework to accept the source unchanged.
                return@InputFilter null
            }
            ToastManager.show("最多500字")
            source.subSequence(start, start + allowChars)
        })

        // Needed because the watcher was attached after setText; here the untrimmed initial length
        // is shown, and updateCount caps it at 500.
        updateCount(initialText, initialText.length)

        binding.noteEditText.setClickListener {
            showKeyboard()
        }

        // The add button's selected state shows whether the list already holds five images.
        updateAddButtonState(imageList.size >= 5)
    }

    override fun onResume() {
        super.onResume()
        // Auto pop-up keyboard when first open the page.
        if (firstResume) {
            firstResume = false
            binding?.root?.post {
                showKeyboard()
            }
        }
    }

    override fun onDestroyView() {
        // Keyboard, loading animation and keyboard manager are cleaned up while binding is still
        // set; it is cleared last.
        hideKeyboard()
        hideLoading()
        imeController?.release()
        super.onDestroyView()
        binding = null
    }

    fun onCloseClicked() {
        imeController?.hideKeyboard()
        exitPage()
    }

    fun onAddImageClicked() {
        // The same five-image limit as the button state; past it a toast shows and the photo page
        // is not opened.
        if (imageList.size >= 5) {
            ToastManager.show("最多可以添加5张图片")
            return
        }

        val routeModel = PhotoSchemeModel(
            enterType = EnterType.Notebook,
            enterFrom = EnterFrom.WrongQuestionsCollection2,
            enterMethod = EnterMethod.Other.value,
        )
        val routeUrl = JsonUtils.buildRouteUrl(routeModel.path, routeModel)
        // Falls back to the app context when the fragment has no context; if no intent can be
        // built, nothing is launched.
        val context = context ?: RomaContextHolder.getAppContext()
        val intent = SmartRouter.buildRoute(context, routeUrl).buildIntent() ?: return
        photoViewerLauncher.launch(intent)
    }

    private fun updateAddButtonState(fullImageList: Boolean) {
        binding?.addImageButton?.isSelected = fullImageList
    }

    fun onVoiceClicked() {
        // A second tap while the voice dialog is showing is ignored. If the keyboard is up, it is
        // hidden and the dialog waits 100 ms; otherwise it opens at once. Recognized speech is
        // passed to replaceNoteText.
        if (dialog?.isShowing == true) {
            return
        }
        val delayMs = if (imeController?.isKeyboardShown() == true) {
            hideKeyboard()
            100L
        } else 0L
        AudioExecutors.postDelayed(delayMs) {
            dialog = VoiceEditInputDialog(requireContext()).also {
                it.setCallBack(object : DefaultInputCallback() {
                    override fun sendVoice(msg: String, localurl: String) {
                        ALog.i(TAG, "receive asr result $msg.")
                        replaceNoteText(msg)
                    }
                })
                it.voiceInputTracker = voiceTracker
                it.showWithPermission()
            }
        }
        // Logged right away, before the possibly delayed dialog is shown.
        voiceTracker.onClickShow()
    }

    fun onSubmitClicked() {
        // isSubmitting must be set before submitNote, which returns early otherwise. If uploads
        // are still PROCESSING, this call stops there and the last upload callback completes the
        // save.
        isSubmitting = true
        hideKeyboard()
        showLoading()
        submitNote(requireNoteText())
    }

    /**
     * With fromUpload, the upload of that item is started again from its localImageUrl and the
     * item is marked PROCESSING so a pending save waits. Otherwise the viewer opens on the whole
     * list at position, with deletion allowed and saving disabled.
     */
    private fun onImageClick(
        position: Int,
        dataSet: List<UploadImageData>,
        fromUpload: Boolean,
        source: String = "wrong_book_note_edit",
    ) {
        if (fromUpload) {
            dataSet.getOrNull(position)?.let {
                uploadImage(position, it.localImageUrl)
            }

            // Updates the shared list by index, then redraws that item.
            imageList.getOrNull(position)?.uploadStatus = UploadStatus.PROCESSING
            binding?.imageList?.adapter?.notifyItemChanged(position)
        } else {
            val imageUrlList = dataSet.map {
                it.localImageUri.ifEmpty { it.remoteUrl }
            }.toMutableList()
            ImageViewerLauncher.openForResult(
                urls = imageUrlList,
                context = requireContext(),
                index = position,
                allowSaveLocal = false,
                allowDelete = true,
                launcher = imageViewerLauncher,
            )

        }
    }

    /**
     * The position is checked before the dialog, and removal at that position happens when it is
     * confirmed; deleted = true, used by the viewer result, removes at once.
     */
    private fun deleteImage(position: Int, deleted: Boolean = false) {
        if (position < 0 || position >= imageList.size) return
        if (!deleted) {
            val alert = TutorAlert(requireContext()).apply {
                setTitle("从笔记中删除图片？")
                setOkAction(
                    AlertAction(
                        "确认",
                        style = ActionStyle(TutorButtonStyle.Warning),
                        onClick = {
                            removeImage(position)
                        }
                    )
                )
                setCancelAction(AlertAction("取消"))
            }
            alert.show()
        } else {
            removeImage(position)
        }
    }

    /**
     * Has no bounds check of its own, so callers pass a valid index; notifyItemRemoved at the same
     * index keeps the adapter in step with the list.
     */
    fun removeImage(position: Int) {
        ALog.i(
            TAG,
            "before delete image at index $position, imageList size:${imageList.size}"
        )
        hasEdited = true
        imageList.removeAt(position)
        binding?.imageList?.adapter?.notifyItemRemoved(position)
        ALog.i(
            TAG,
            "after delete image at index $position, imageList size:${imageList.size}"
        )
        updateAddButtonState(imageList.size >= 5)
    }

    fun updateCount(content: String, length: Int) {
        // The shown count is clamped to 0..500, so an initial text of 620 characters shows 500;
        // content is not used.
        binding?.titleText?.text = max(0, min(length, 500)).toString()
    }

    private fun hideKeyboard() {
        imeController?.hideKeyboard()
    }

    fun showKeyboard() {
        imeController?.showKeyboard()
    }

    fun hideLoading() {
        binding?.imageContainer?.hide()
        binding?.loadingView?.cancelAnimation()
    }

    private fun showLoading() {
        binding?.imageContainer?.show()
        binding?.loadingView?.playAnimation()
    }

    fun requireNoteText(): String {
        // Leading and trailing whitespace is removed; gives an empty string once the view is gone.
        return binding?.noteEditText?.text?.trim()?.toString() ?: ""
    }

    /**
     * force skips the unsaved-changes prompt; a successful save uses it to close at once.
     */
    fun exitPage(force: Boolean = false) {
        if (hasEdited && !force) {
            val alert = TutorAlert(requireContext()).apply {
                setTitle("本次编辑未保存，确定退出？")
                setOkAction(
                    AlertAction(
                        title = "确认",
                        ActionStyle(TutorButtonStyle.Warning),
                        onClick = {
                            finishNow(true)
                        }
                    ))
                setCancelAction(AlertAction("取消"))
            }
            alert.show()
        } else {
            finishNow(true)
        }
    }

    private fun addImage(data: UploadImageData) {
        hasEdited = true
        imageList.add(data)
        // The new item is always appended, so its index is the last one; that index and its local
        // url are what the upload callbacks use to find it again.
        val insertPosition = imageList.size - 1
        val localImageUrl = data.localImageUrl
        binding?.imageList?.adapter?.notifyItemInserted(insertPosition)
        updateAddButtonState(imageList.size >= 5)

        uploadImage(insertPosition, localImageUrl)
    }

    /**
     * On success the item gets its remote uri and url and becomes SUCCESS; on failure it becomes
     * FAIL. Both callbacks redraw it and call submitNote so a pending save can go on.
     */
    private fun uploadImage(insertPosition: Int, localImageUrl: String) {
        viewModel.uploadImage(
            localImageUrl,
            {
                // The position was captured when the upload started. A removal since then shifts
                // indices, so the item is found again by its local URL and the result is dropped
                // only when it is gone.
                val currentPosition = findImagePosition(insertPosition, localImageUrl)
                val originData = imageList.getOrNull(currentPosition)
                // check whether origin image in imageList is correct
                if (originData?.localImageUrl != localImageUrl) {
                    ALog.i(
                        TAG,
                        "uploadImage error, origin image may be removed, " +
                                "localImageUrl:$localImageUrl."
                    )
                    return@uploadImage
                }
                ALog.i(
                    TAG,
                    "uploadImage success:$localImageUrl -> ${it.imageUri}. " +
                            "insertPosition:$insertPosition."
                )
                imageList.getOrNull(currentPosition)?.apply {
                    remoteUri = it.imageUri
                    remoteUrl = it.imageUrl
                    uploadStatus = UploadStatus.SUCCESS
                }
                binding?.imageList?.adapter?.notifyItemChanged(currentPosition)
                submitNote(requireNoteText())
            },
            {
                // The failure path looks the item up the same way and drops the result if the
                // image was removed.
                val currentPosition = findImagePosition(insertPosition, localImageUrl)
                val originData = imageList.getOrNull(currentPosition)
                // check whether origin image in imageList is correct
                if (originData?.localImageUrl != localImageUrl) {
                    ALog.i(
                        TAG,
                        "uploadImage error, origin image may be removed, " +
                                "localImageUrl:$localImageUrl."
                    )
                    return@uploadImage
                }
                ALog.i(
                    TAG,
                    "uploadImage fail, localImageUrl:$localImageUrl. " +
                            "insertPosition:$insertPosition."
                )
                imageList.getOrNull(currentPosition)?.uploadStatus = UploadStatus.FAIL
                binding?.imageList?.adapter?.notifyItemChanged(currentPosition)
                // A FAIL item has no remote uri, so buildImages leaves it out of the saved note.
                submitNote(requireNoteText())
            }
        )
    }

    /**
     * Tries the stored position first, then searches by local url, and gives -1 if the item is
     * gone. For example, with uploads at 0, 1 and 2, if item 0 is removed the callback for old
     * position 2 finds the item at 1.
     */
    private fun findImagePosition(position: Int, localImageUrl: String): Int {
        if (imageList.getOrNull(position)?.localImageUrl == localImageUrl) return position
        return imageList.indexOfFirst { item -> item.localImageUrl == localImageUrl }
    }

    /**
     * Keeps only items that have a remote uri, in list order. fromAlbum is true if any kept image
     * came from the album; skipped items do not count.
     */
    private fun buildImages(): Pair<List<Image>, Boolean> {
        var fromAlbum = false
        val finalImages = imageList.mapNotNull {
            if (it.remoteUri.isNotEmpty()) {
                fromAlbum = fromAlbum || it.isFromAlbum
                Image(
                    imageUri = it.remoteUri,
                    imageUrl = it.remoteUrl,
                    width = it.imageWidth,
                    height = it.imageHeight
                )
            } else {
                null
            }
        }
        return finalImages to fromAlbum
    }

    fun submitNote(text: String) {
        if (!isSubmitting) {
            ALog.i(TAG, "submitNote error, note is not uploading.")
            return
        }
        // Any image still PROCESSING defers the save; the upload callback that ends the last one
        // calls back in.
        if (imageList.any { it.uploadStatus == UploadStatus.PROCESSING }) {
            ALog.i(TAG, "submitNote error, image is processing.")
            return
        }

        val (finalImages, fromAlbum) = buildImages()
        // On success the caller is told and the page closes without a prompt. On failure a toast
        // shows, loading hides and isSubmitting is reset, so later upload callbacks do not save
        // again until the user taps save.
        viewModel.uploadNoteContent(searchId, text, finalImages, {
            ALog.i(TAG, "upload note content success.")
            submitCallback(text, finalImages, fromAlbum)
            exitPage(true)
        }, {
            ALog.e(TAG, "upload note content fail.")
            ToastManager.show("保存失败，请重试")
            hideLoading()
            isSubmitting = false
        })
    }

    /**
     * Each callback only logs. onClickShow is not an override; onVoiceClicked calls it directly.
     */
    private val voiceTracker = object : VoiceBaseDialog.IVoiceTracker {
        fun onClickShow() {
            ALog.i(TAG, "onClickShow.")
        }

        override fun closeIconClick() {
            ALog.i(TAG, "closeIconClick.")
        }

        override fun sendBtClick(content: String) {
            ALog.i(TAG, "sendBtClick content: $content.")
        }

        override fun showPop() {
            ALog.i(TAG, "showPop.")
        }

        override fun noPermissionShow() {
            ALog.i(TAG, "noPermissionShow.")
        }

        override fun gotToSettings() {
            ALog.i(TAG, "gotToSettings.")
        }

        override fun cancelPermission() {
            ALog.i(TAG, "cancelPermission.")
        }

        override fun showStartRecord() {
            ALog.i(TAG, "showStartRecord.")
        }
    }

    fun replaceNoteText(text: String) {
        // Receives the recognized speech from the voice dialog and puts it into the note editor.
        binding?.noteEditText?.replaceSelectedText(text)
    }
}
