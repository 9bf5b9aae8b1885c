package com.bytedance.edu.tutor.solution.correct

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.im.business.qaChat.config.ChatConfigCallback
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.roma.PageCorrectActivitySchemaModel
import com.bytedance.edu.tutor.solution.CorrectSolutionCallbacks
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.bottomlayout.UniteBottomLayout
import com.bytedance.edu.tutor.solution.sheet.CorrectSheetBehavior
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.dpToPxF
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.ext.animator.listener.doOnEnd
import com.bytedance.ext.animator.listener.doOnStart
import com.bytedance.news.common.service.manager.ext.ServiceManager
import com.edu.tutor.guix.animation.Interpolators
import com.edu.tutor.guix.selectable.SelectableCallback
import com.edu.tutor.guix.toast.ToastUtils
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType
import java.util.concurrent.ConcurrentHashMap

class PageCorrectingActivity : BaseActivity(), ChatConfigCallback, CorrectSolutionCallbacks,
    SelectableCallback {

    private var animatorSet: AnimatorSet? = null

    private var overlayView: View? = null

    /**
     * Whether the toast about wrong questions added to the wrong book has been shown
     */
    private var hasShownWrongBookToast = false

    lateinit var sheetBehavior: CorrectSheetBehavior

    var isLoaded = false

    val createTime: Long = System.currentTimeMillis()

    val isPadDevice: Boolean = false

    private val eventShownMap: MutableMap<String, Boolean> = LinkedHashMap()

    private val bottomLayoutMap: MutableMap<Long, UniteBottomLayout> = LinkedHashMap()

    val loadingStateMap: ConcurrentHashMap<String, Boolean> = ConcurrentHashMap()

    companion object

    /**
     * Index of the mental calculation item of the current piece that matches the selected wrong item
     */
    fun getWrongMentalCalcItemIndex(): Int {
        // Counts down through the current piece's items that are not Right. The index returned is
        // that of the (wrongItemIndex)-th such item, counting from zero. With wrongItemIndex 1 and
        // statuses [Right, Wrong, Right, Wrong], it returns 3.
        var remaining = viewModel.wrongItemIndex
        var index = 0
        viewModel.questionPieces?.forEach { piece ->
            if (piece.pieceId == viewModel.currentPieceId()) {
                piece.mentalCalcInfo?.forEach { item ->
                    if (item.correctContent?.status != QuestionCorrectStatus.Right) {
                        remaining--
                    }
                    if (remaining < 0) {
                        return index
                    }
                    index++
                }
            }
        }
        // Reached when no match is found. The result then equals the number of items walked, which
        // is one past the last valid index.
        return index
    }

    private fun isCollegeUser(): Boolean {
        val service = ServiceManager.get(AccountService::class)
        // A missing AccountService counts as not a college user.
        return service != null && service.isCollege()
    }

    fun updateAddNoteBookButtonState(pieceId: Long?, isInWrongBook: Boolean?) {
        if (isCollegeUser()) {
            return
        }
        if (pieceId != null) {
            ALog.d("PAGE_CORRECT", "updateAddNoteBookButtonState pieceId $pieceId isInWrongBook $isInWrongBook")
            bottomLayoutMap[pieceId]?.addNoteBookButton?.let { updateAddButtonStyle(it, isInWrongBook) }
        }
    }

    private fun updateAddButtonStyle(view: TextView, isInWrongBook: Boolean?) {
        // The tag must hold a Long. Any other type gives null, and the state is then not stored,
        // though the button style below still changes.
        val conId = view.tag as? Long
        ALog.d("PAGE_CORRECT", "updateAddButtonStyle conId $conId isInWrongBook $isInWrongBook")
        val piece = viewModel.getQuestionPiece(conId)
        if (piece?.searchType == QuestionSearchType.MentalCalculation) {
            // mental calculation items are stored under the piece id offset by the item index
            if (conId != null && isInWrongBook != null) {
                // Each mental calculation item is keyed by the piece id plus its item index. With
                // conId 500 and item index 3, the key is 503.
                viewModel.updateWrongBookState(conId + getWrongMentalCalcItemIndex(), isInWrongBook)
            }
        } else if (conId != null && isInWrongBook != null) {
            viewModel.updateWrongBookState(conId, isInWrongBook)
        }
        // A null isInWrongBook is styled as "not added".
        view.text = if (isInWrongBook == true) "已添加" else "加错题本"
        val colorRes = if (isInWrongBook == true) 2131099703 else 2131099684
        view.setTextColor(ContextCompat.getColor(view.context, colorRes))
        val drawableRes = if (isInWrongBook == true) 2131232219 else 2131232217
        // setCompoundDrawables draws with the drawable's existing bounds, so the bounds are set to
        // 24dp square first.
        val drawable = ContextCompat.getDrawable(view.context, drawableRes)?.apply {
            setBounds(0, 0, 24.dpToPx(), 24.dpToPx())
        }
        view.setCompoundDrawables(null, drawable, null, null)
    }

    /**
     * Shows the wrong book added toast with a slide and fade animation
     */
    fun showWrongBookAddedToast() {
        ALog.d("PAGE_CORRECT", "showWrongBookAddedToast")

        viewModel.reportToastEvent("add_success_toast", 2, this)

        // A ViewStub can only be inflated once and is replaced by its layout. The inflated view is
        // kept, and a failed inflate leaves it null so the next call tries again.
        if (overlayView == null) {
            try {
                val inflatedView = findViewById<ViewStub>(R.id.wrong_book_add_toast_stub).inflate()
                overlayView = inflatedView

                inflatedView?.findViewById<View>(R.id.resolution_checker_toast)?.let { toastView ->
                    toastView.setClickListener { viewModel.openWrongBookPage(this) }
                    toastView.setMargins(top = 10.dpToPx(), right = 10.dpToPx(), bottom = 100.dpToPx(), end = 0)
                }
            } catch (e: Exception) {
                ALog.e("PAGE_CORRECT", "wrong_book_add_toast_stub.inflate error ${e.message}")

            }
        }
        overlayView?.let { view ->
            hideOverlayLayout()
            hideInputBar()

            // Cancelling the old set fires its end listener, which hides the view. The new set's
            // start listener shows it again.
            animatorSet?.cancel()

            // A negative translationY moves the toast up by 84dp from its resting place.
            val toastOffsetDp = -84

            val slideInAnimator = ObjectAnimator.ofFloat(view, "translationY", 0f, toastOffsetDp.dpToPxF()).apply {
                duration = 150
                interpolator = Interpolators.standardInterpolator()
            }

            val fadeInAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
                duration = 150
                interpolator = Interpolators.standardInterpolator()
            }

            val slideOutAnimator = ObjectAnimator.ofFloat(view, "translationY", toastOffsetDp.dpToPxF(), 0f).apply {
                duration = 200
                interpolator = Interpolators.standardInterpolator()
                // Starts after the 150ms slide-in plus a 3000ms hold. The toast is on screen for
                // 3350ms in all.
                startDelay = 3150
            }

            val fadeOutAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).apply {
                duration = 200
                interpolator = Interpolators.standardInterpolator()
                startDelay = 3150
            }

            animatorSet = AnimatorSet().apply {
                playTogether(slideInAnimator, fadeInAnimator, slideOutAnimator, fadeOutAnimator)
                doOnStart { view.visibility = View.VISIBLE }
                doOnEnd { view.visibility = View.GONE }
                start()
            }
        }

    }

    /**
     * Shows the toast that wrong questions were added to the wrong book automatically
     * Shown only once
     */
    private fun checkShowWrongBookToast() {
        if (isCollegeUser()) {
            return
        }

        // Pages entered from learning history never show this toast.
        if (schemaModel?.enterType == PageCorrectActivitySchemaModel.EnterType.LearnHistory) {
            return
        }
        val size = viewModel.wrongBookStateMap.filterValues { it == true }.size
        // A missing feature service turns the toast off.
        val showToast = ServiceManager.get(FeatureLibraService::class)?.correctShowToast() ?: false
        ALog.d("PAGE_CORRECT", "checkShowWrongBookToast inWrongBookSize $size ${viewModel.wrongBookStateMap}")
        // The flag is per activity instance, so the toast shows at most once per page.
        if (size > 0 && !hasShownWrongBookToast && showToast) {
            ToastUtils.show("错题已自动加入错题本")
            hasShownWrongBookToast = true
            viewModel.reportToastEvent("add_success_toast", 3, this)
        }
    }

    private fun selectPieceLayout(pieceId: Long? = null) {
        val selectedId = pieceId ?: viewModel.currentPieceId()
        val container: FrameLayout? = findViewById<FrameLayout>(R.id.resolution_render_frameLayout)
        container?.apply {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                // compare with tag
                if (child.tag == selectedId) {
                    child.visibility = View.VISIBLE
                    child.isEnabled = true
                } else {
                    child.visibility = View.GONE
                    child.isEnabled = false
                }
            }
        }
    }
}
