/*
 * Shows a swipeable pager of sample photos with a row of tappable title tabs, and turns the chosen
 * sample into an image request for the activity-scoped camera scene. onCreate picks the example
 * list from the "is_qa" argument, onCreateView inflates the binding, and onViewCreated wires the
 * pager, tabs and buttons and then selects position 0. Page changes restyle the tabs and swap the
 * guide text. Submitting decodes the bundled drawable or fetches the url through Fresco in a
 * coroutine, writes the request to the view model and pops this page. The binding is cleared in
 * onDestroyView, so the view-touching methods do nothing after that.
 */
package com.bytedance.edu.tutor.camera.component.example

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.bytedance.edu.tutor.camera.ability.request.ImageRequest2
import com.bytedance.edu.tutor.camera.component.scan.GeneralCameraScene
import com.bytedance.edu.tutor.coroutine.resumeSafely
import com.bytedance.edu.tutor.framework.base.track.BaseStatisticsFragment
import com.bytedance.edu.tutor.log.Logger2
import com.edu.ev.latex.android.ResourceUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setClickListener
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.ixlaren.photo.R
import com.ixlaren.photo.databinding.FragmentPhotoExampleV2Binding
import com.ixlaren.photo.model.PicFrom
import com.ixlaren.photo.model.RecognitionIntentType
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.process.ButtonEvent
import com.ixlaren.photo.process.OptionalParamsEvent
import com.ixlaren.photo.process.PhotoSearchConfig
import com.ixlaren.photo.upload.DisplayUtils
import com.ixlaren.photo.util.logError
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class PhotoExampleFragmentV2 : BaseStatisticsFragment() {
    companion object {
        private const val TAG = "PhotoExampleFragmentV2"
    }

    /**
     * Created once per fragment instance and reused if the view is recreated; initView fills its
     * items from examples.
     */
    private val imageAdapter = PhotoExampleImageAdapter()
    /**
     * Scoped to the activity, so the request written to cameraState outlives this fragment being
     * popped.
     */
    val sceneViewModel by activityViewModels<GeneralCameraScene>()
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentPhotoExampleV2Binding? = null
    /**
     * Chosen once in onCreate; pager pages, indicator children and this list line up index for
     * index, which getCurrentExample relies on.
     */
    private var examples: List<PhotoExampleImage> = emptyList()
    /**
     * A missing arguments bundle or key counts as false; it also picks the search mode in
     * onSubmit.
     */
    private var isQaMode: Boolean = false

    /**
     * Invoked at most once per assignment, because onSubmit clears it right after calling it.
     */
    var onSubmitDone: (() -> Unit)? = null

    /// 创建一个默认的数据源
    private val defaultExamples by lazy {
        // Built on first access; each entry carries a bundled drawable, which onSubmit tries
        // before any url.
        listOf(
            PhotoExampleImage(
                title = "花草",
                submitGuide = "点击体验识万物",
                localRes = R.drawable.photo_example_flower,
                intentType = RecognitionIntentType.GeneralVision,
                traceName = "flower_plant"
            ),
            PhotoExampleImage(
                title = "动物",
                submitGuide = "点击体验识万物",
                localRes = R.drawable.photo_example_animal,
                intentType = RecognitionIntentType.GeneralVision,
                traceName = "animal"
            ),
            PhotoExampleImage(
                title = "景观",
                submitGuide = "点击体验识万物",
                localRes = R.drawable.photo_example_scenery,
                intentType = RecognitionIntentType.GeneralVision,
                traceName = "landscape"
            ),
            PhotoExampleImage(
                title = "物品",
                submitGuide = "点击体验识万物",
                localRes = R.drawable.photo_example_relic,
                intentType = RecognitionIntentType.GeneralVision,
                traceName = "cultural_relic"
            ),
            PhotoExampleImage(
                title = "文字",
                submitGuide = "点击体验识万物",
                localRes = R.drawable.photo_example_text,
                intentType = RecognitionIntentType.GeneralVision,
                traceName = "text"
            )
        )
    }

    /**
     * Used instead of defaultExamples when isQaMode is true.
     */
    private val qaExamples by lazy {
        listOf(
            PhotoExampleImage(
                title = "花草",
                submitGuide = "点击体验识万物",
                localRes = R.drawable.photo_example_flower,
                intentType = RecognitionIntentType.GeneralVision,
                traceName = "flower_plant"
            ),
            PhotoExampleImage(
                title = "动物",
                submitGuide = "点击体验识万物",
                localRes = R.drawable.photo_example_animal,
                intentType = RecognitionIntentType.GeneralVision,
                traceName = "animal"
            ),
            PhotoExampleImage(
                title = "景观",
                submitGuide = "点击体验识万物",
                localRes = R.drawable.photo_example_scenery,
                intentType = RecognitionIntentType.GeneralVision,
                traceName = "landscape"
            ),
            PhotoExampleImage(
                title = "物品",
                submitGuide = "点击体验识万物",
                localRes = R.drawable.photo_example_relic,
                intentType = RecognitionIntentType.GeneralVision,
                traceName = "cultural_relic"
            ),
            PhotoExampleImage(
                title = "文字",
                submitGuide = "点击体验识万物",
                localRes = R.drawable.photo_example_text,
                intentType = RecognitionIntentType.GeneralVision,
                traceName = "text"
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Comparing with true turns a null result, from missing arguments, into false.
        isQaMode = arguments?.getBoolean("is_qa") == true
        // Must run before onViewCreated, since initView and buildIndicators read examples.
        examples = if (isQaMode) getQaExamples() else getDefaultExamples()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val viewBinding = FragmentPhotoExampleV2Binding.inflate(inflater, container, false)
        binding = viewBinding
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // updateSelection(0) runs after initView so the indicator children already exist to
        // restyle and the first guide text shows for the pager's starting item.
        binding?.let { binding ->
            initView(binding)
            updateSelection(0)
        }
    }

    /**
     * Returns null when the view is gone or the current item has no matching example, for instance
     * with an empty list.
     */
    fun getCurrentExample(): PhotoExampleImage? {
        val currentPosition = binding?.viewPager?.currentItem
        return currentPosition?.let { examples.getOrNull(it) }
    }

    private fun initView(binding: FragmentPhotoExampleV2Binding) {
        DisplayUtils.applyStatusBarMargin(binding.layoutIndicator)
        val viewpager = binding.viewPager
        // Passed to the custom pager as the ratio it uses to size each child.
        viewpager.setChildDimensionRatio(0.64165103f)
        viewpager.adapter = imageAdapter
        // Called as the adapter reports a load; only positive durations are tracked, e.g. start
        // 1000 and end 1350 send 350 with the failed flag and traceName, while zero or negative
        // ones are skipped.
        imageAdapter.itemListener = { item ->
            val duration = item.loadEndTime - item.loadStartTime
            if (duration > 0L) {
                PhotoSearchConfig.trackEvent(
                    OptionalParamsEvent(eventName, duration, item.failed, item.traceName),
                    viewpager.context
                )
            }
        }
        // Keeps up to five pages on each side attached, so with five examples none is torn down
        // while swiping.
        viewpager.offscreenPageLimit = 5
        viewpager.pageMargin = dpToPx(10)
        viewpager.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    Logger2.debug(TAG, "onPageScrolled: p=$position, offset=$positionOffset")
                    // Feeds the fraction so the indicator can move between tabs, e.g. position 1
                    // with offset 0.5 is halfway from the second tab to the third.
                    binding.indicator.updateSelection(position, positionOffset)
                }

                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageSelected(position: Int) {
                    // Restyling happens only when a page is selected; scrolling just moves the
                    // indicator.
                    updateSelection(position)
                }
            }
        )
        binding.btnSubmit.setClickListener {
            // traceName is null when there is no current example.
            PhotoSearchConfig.trackEvent(ButtonEvent("first_guide", getCurrentExample()?.traceName), context)
            onSubmit()
        }
        binding.ivClose.setClickListener {
            PhotoSearchConfig.trackEvent(ButtonEvent("close"), context)
            closePage()
        }
        // Items are set after the adapter is attached, so a full refresh is needed to show them.
        imageAdapter.items = examples
        imageAdapter.notifyDataSetChanged()
        // Built after the items so the tab count matches the page count.
        buildIndicators(binding)
    }

    private fun buildIndicators(binding: FragmentPhotoExampleV2Binding) {
        val layout = binding.indicator
        // Cleared first so a repeated call does not add a second set of tabs.
        layout.removeAllViews()
        layout.setChildSpace(dpToPx(24))
        // Each tab captures its index; tapping scrolls the pager there, which fires onPageSelected
        // and so updateSelection.
        examples.forEachIndexed { index, o ->
            layout.addView(
                LayoutInflater.from(layout.context)
                .inflate(R.layout.item_photo_example_bottom_indicator, layout, false)
                    .also {
                        (it as? TextView)?.apply {
                            text = o.title
                            setOnClickListener {
                                binding.viewPager.setCurrentItem(index, true)
                            }
                        }
                    },
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
        }
    }

    /**
     * The tracked name comes from the pager's current item rather than from position.
     */
    fun updateSelection(position: Int) {
        PhotoSearchConfig.trackEvent(
            OptionalParamsEvent(name = eventName, message = getCurrentExample()?.traceName),
            context
        )
        // An out-of-range position gives null, which clears the guide text below.
        val item = imageAdapter.items.getOrNull(position)
        // The selected tab gets full opacity and every other tab 0.6.
        binding?.indicator?.apply {
            (0 until childCount).forEach { index ->
                getChildAt(index)?.alpha = if (position == index) 1.0f else 0.6f
            }
        }
        binding?.titleText?.text = item?.submitGuide
        binding?.indicator?.run {
            (0 until childCount).map { getChildAt(it) }.forEachIndexed { index, view ->
                if (view is TextView) {
                    // The colour is set after the text appearance so it stays white whatever
                    // colour the style applies.
                    if (index == position) {
                        view.setTextAppearance(R.style.TabTextAppearance_WhiteMediumBold)
                        view.setTextColor(ResourceUtils.getColor(R.color.white, view.context))
                    } else {
                        view.setTextAppearance(R.style.TabTextAppearance_WhiteSmallMedium)
                        view.setTextColor(ResourceUtils.getColor(R.color.white, view.context))
                    }
                } else {
                    // Leaves the whole run block, so any later children keep their previous style.
                    return@run
                }
            }
        }
    }

    fun onSubmit() {
        // Nothing happens when there is no current example.
        val example = getCurrentExample() ?: return
        lifecycleScope.launch {
            // Prefer the bundled drawable and fall back to the remote image.
            val bitmap = example.localRes?.takeIf { it > 0 }?.let { localRes ->
                kotlin.runCatching { BitmapFactory.decodeResource(resources, localRes) }.getOrNull()
            } ?: example.url?.let { loadBitmap(it) }
            // Null means no positive localRes decoded and either no url or the url load failed;
            // the page then stays open.
            if (bitmap == null) {
                logError("网络异常，请稍后重试")
                return@launch
            }
            val request =
                ImageRequest2(
                    bitmap,
                    picFrom = PicFrom.OTHER,
                    searchMode = if (isQaMode) SearchMode.GENERAL_CAMERA_QA else SearchMode.GENERAL_CAMERA
                )
            // The sample and its intent type travel with the request so its consumer can tell it
            // came from an example.
            request.sample = example
            request.intentType = example.intentType
            // Writing cameraState is the handoff, and it happens before the page closes and before
            // the callback runs.
            sceneViewModel.cameraState = request

            closePage()
            onSubmitDone?.invoke()
            onSubmitDone = null
        }
    }

    private fun closePage() {
        // Pops the entry named TAG and everything above it, so this relies on the fragment having
        // been added to the back stack under TAG.
        parentFragmentManager.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * Bridges Fresco's callback API to a suspend call; results are delivered on the thread that
     * produces them through CallerThreadExecutor.
     */
    private suspend fun loadBitmap(url: String): Bitmap? =
        suspendCancellableCoroutine { continuation ->
            val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build()
            val dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null)
            // Registered before subscribing so a cancelled coroutine releases the pending fetch.
            continuation.invokeOnCancellation { dataSource.close() }
            dataSource.subscribe(
                object : BaseBitmapDataSubscriber() {
                    // Resumes with a copy of the bitmap the subscriber delivers, which may be null.
                    // A failure also resumes with null, so the caller treats both cases as having no
                    // image.
                    override fun onNewResultImpl(bitmap: Bitmap?) {
                        // The copy is needed because the bitmap handed to this subscriber is only
                        // valid during the callback; a null config falls back to ARGB_8888.
                        continuation.resumeSafely(bitmap?.let { it.copy(it.config ?: Bitmap.Config.ARGB_8888, false) })
                    }

                    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                        continuation.resumeSafely(null)
                    }

                    override fun onCancellation(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                        super.onCancellation(dataSource)
                    }
                },
                com.facebook.common.executors.CallerThreadExecutor.getInstance()
            )
        }

    /**
     * Reading the lazy property here builds the list on the first call from onCreate.
     */
    @JvmName("defaultExampleList") private fun getDefaultExamples() = defaultExamples

    @JvmName("qaExampleList") private fun getQaExamples() = qaExamples

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the views are not held after destruction; later calls that go through binding
        // then skip their view work.
        binding = null
    }

    /**
     * Shared as the event name by page-selection tracking and image-load timing events.
     */
    val eventName: String
        get() = "click"
}
