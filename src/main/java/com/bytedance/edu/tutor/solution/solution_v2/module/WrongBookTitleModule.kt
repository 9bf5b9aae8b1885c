/*
 * Builds the title bar of a wrong-book solution page. It has a back button and a "more" button
 * whose popup offers changing the question's subject or removing the question. createView inflates
 * the bar, wires its buttons, seeds WrongBookVM's subject from the schema and subscribes to
 * results. The popup actions open either a half-screen subject grid or a confirm alert, and both
 * call into WrongBookVM. Results come back through modifyResult, which closes the dialog, updates
 * page params, shows toasts or finishes the activity.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.roma.WrongBookV2ActivitySchemaModel
import com.bytedance.edu.tutor.solution.loading.Content
import com.bytedance.edu.tutor.solution.solution_v2.BaseSolutionActivity
import com.bytedance.edu.tutor.solution.solution_v2.a.StepIds
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.WrongBookVM
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.getAppContext
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.tutor.guix.button.TutorButtonStyle
import com.edu.tutor.guix.dialog.ActionStyle
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.dialog.TutorAlertColor
import com.edu.tutor.guix.dialog.halfscreen.FixedHalfScreenDialog
import com.edu.tutor.guix.toast.ToastManager
import com.ixlaren.photo.uikit.recyclerview.dsl.initRecyclerView
import com.ixlaren.photo.uikit.recyclerview.multitype.KotlinViewHolder
import com.ixlaren.photo.uikit.recyclerview.multitype.MultiTypeAdapter
import com.ixlaren.photo.uikit.recyclerview.multitype.binder.ItemBinder as LayoutItemBinder
import com.ixlaren.photo.upload.DisplayUtils as StatusBarUtils
import com.ss.android.agilelogger.ALog

/**
 * schemaModel is nullable, and every subject and id lookup below falls back when it is null.
 */
class WrongBookTitleModule(mContext: ModuleHost, var schemaModel: WrongBookV2ActivitySchemaModel?) : UIModule(mContext) {

  companion object {
    private const val TAG = "WrongBookTitleModule"
  }

  var anchorView: View? = null
  var subjectDialog: AppCompatDialog? = null
  /**
   * Both view models are fetched lazily from the host's ViewModelStore, so other modules using the
   * same owner get the same instances.
   */
  val solutionVM: BaseSolutionVM by lazy(LazyThreadSafetyMode.NONE) {
    ViewModelProvider(moduleContext as ViewModelStoreOwner).get(
      BaseSolutionVM::class.java
    )
  }
  val wrongBookVM: WrongBookVM by lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(moduleContext as ViewModelStoreOwner).get(WrongBookVM::class.java) }
  var popupWindow: PopupWindow? = null
  /**
   * One adapter serves the subject grid for the module's lifetime; createSubjectDialog registers
   * its binder and showSubjectEditDialog refreshes it.
   */
  val adapter: MultiTypeAdapter = MultiTypeAdapter()
  private var rootView: View? = null

  override fun createView(group: ViewGroup?) {
    // The view is inflated with attachToRoot false and then added by hand, so the match-width,
    // wrap-height params (-1, -2) apply.
    rootView = LayoutInflater.from(appContext).inflate(
      R.layout.st_sad_layout_wrong_book_title,
      group,
      false
    )?.apply {
      elevation = this@WrongBookTitleModule.getElevation().toFloat()
      group?.addView(this, ViewGroup.MarginLayoutParams(-1, -2))
    }

    // initViews must run before observeViewModel so that anchorView is set when the loading-status
    // observer toggles it.
    initViews()
    bindSubject()
    observeViewModel()
  }

  override fun onDestroy() {
  }

  private fun initViews() {
    rootView?.run {
      StatusBarUtils.applyStatusBarPadding(this)
      findViewById<View?>(R.id.button_back)?.setClickListener {
        (this@WrongBookTitleModule.mContext.getContext() as? Activity)?.finish()
        solutionVM.trackClickButton("exit", it.context)
      }

      // The popup content is inflated once, and the same PopupWindow is reused for every tap on
      // the more button.
      View.inflate(appContext, R.layout.st_sad_popup_modify_subject, null).apply {
        findViewById<TextView?>(R.id.tv_modify)?.setClickListener {
          showSubjectEditDialog()
          popupWindow?.dismiss()
          wrongBookVM.reportButtonClick("modify_subject", "setting", schemaModel)
        }
        findViewById<TextView?>(R.id.tv_delete)?.setClickListener {
          popupWindow?.dismiss()
          wrongBookVM.reportButtonClick("delete_wrong_question", "setting", schemaModel)
          // The tap is reported before the confirm alert appears, so it is tracked even if the
          // user then cancels.
          showDeleteConfirm()
        }

        // Pages opened from the filtered list offer only subject modification, with no delete
        // entry.
        if (schemaModel?.sub_enter_from == "wrong_question_filter_list") {
          findViewById<TextView?>(R.id.tv_delete)?.hide()
        }

        // The popup wraps its content in both directions, and touching outside it dismisses it.
        popupWindow = PopupWindow(this, -2, -2).apply {
          isOutsideTouchable = true
        }
      }

      anchorView = rootView?.findViewById<View>(R.id.button_more)?.apply {
        setClickListener {
          // The popup drops down from the anchor, shifted 5dp left and 10dp up.
          popupWindow?.showAsDropDown(this, (-5).dpToPx(), (-10).dpToPx())
          solutionVM.trackClickButton("setting", this.context)
        }
      }
    }
  }

  private fun bindSubject() {
    // A null schema or subject looks up value 0.
    wrongBookVM.subject = Subject.findByValue(schemaModel?.subject?.toInt() ?: 0)
  }

  private fun observeViewModel() {
    // Each result is a pair of the operation type and a success flag.
    wrongBookVM.modifyResult.observe(mContext.getLifecycleOwner()) {
      when (it.first) {
        ModifyType.SUBJECT -> {
          if (it.second) {
            // On success the dialog closes, and the new subject value is added to the page info
            // params.
            subjectDialog?.dismiss()
            (mContext.getContext() as? BaseSolutionActivity)?.getPageInfo()?.addParams(
              mapOf("subject" to "${wrongBookVM.subject?.value}")
            )
          }
          ToastManager.show(if (it.second) "修改成功" else "修改失败，请重试")
        }

        ModifyType.DELETE -> {
          // A successful delete closes the page; a failure keeps it open with a toast.
          if (it.second) {
            (mContext.getContext() as? Activity)?.finish()
          } else {
            ToastManager.show("移出失败，请重试")
          }
        }
        else -> {}
      }
    }

    solutionVM.loadingStatus.observe(mContext.getLifecycleOwner()) {
      // The more button is enabled only while the status is Content, so the popup cannot open in
      // any other state.
      anchorView?.isEnabled = it == Content
    }
  }

  fun getElevation(): Int {
    return StepIds.stepThree
  }

  fun showDeleteConfirm() {
    TutorAlert(appContext, color = TutorAlertColor.FunctionalError).run {
      setTitle("确认移除错题？")
      setOkAction(
        AlertAction(
          title = "确定",
          style = ActionStyle(TutorButtonStyle.Warning),
          onClick = {
            wrongBookVM.deleteFromWrongBook(
              arrayListOf(getSearchId())
            )
          }
        )
      )
      setCancelAction(AlertAction(title = "取消"))
      show()
    }
  }

  fun showSubjectEditDialog() {
    // The dialog is built on first use and reused on later calls.
    if (subjectDialog == null) createSubjectDialog()

    wrongBookVM.apply {
      ALog.i(TAG, "showSubjectEditDialog $defaultSubject $subject")
      // defaultSubject is synced to the current subject before the grid is redrawn, so a pick from
      // an earlier opening does not linger.
      defaultSubject = subject
      adapter.notifyDataSetChanged()
    }
    subjectDialog?.show()
  }

  private fun createSubjectDialog() {
    val subjectList = wrongBookVM.subjects
    FixedHalfScreenDialog(context = appContext).apply {
      setContentView(R.layout.st_sad_dialog_subject)
      adjustContentPadding()
      // Touching outside does not close the dialog; only the close button or a successful change
      // does.
      cancelableOnTouchOutside = false
      window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
      // This sets up a four-column vertical grid over the subject list read from the view model
      // when the dialog is first built.
      findViewById<RecyclerView?>(R.id.rv_subject)?.initRecyclerView {

        setAdapter {
          this@WrongBookTitleModule.adapter.apply {
            register(ModifySubject::class.java, SubjectItemBinder())
          }
        }

        useGridLayout(4) {
          orientation = GridLayoutManager.VERTICAL
        }

        dataSet = subjectList
      }

      findViewById<View?>(R.id.button_close)?.setClickListener {
        dismiss()
      }

      // The dialog is shown here before it is stored, so the first call to showSubjectEditDialog
      // displays it through this path.
      show()
      subjectDialog = this
    }
  }

  fun getSearchId(): Long {
    ALog.i(
      TAG,
      "getSearchId mentalSearchId=${schemaModel?.mentalSearchId} pieceId=${solutionVM.getCurrentPieceId()}"
    )
    // mentalSearchId is used when it parses as a Long; "123" gives 123, while "abc" or null falls
    // back to the current piece id.
    return schemaModel?.mentalSearchId?.toLongOrNull() ?: solutionVM.getCurrentPieceId()
  }

  fun getDetectionId(): Long {
    ALog.i(
      TAG,
      "getDetectionId detectionId=${schemaModel?.detectionId} searchId=${schemaModel?.searchId}"
    )
    // The fallback order is detectionId, then searchId, then 0 when neither parses.
    return schemaModel?.detectionId?.toLongOrNull() ?: schemaModel?.searchId?.toLongOrNull() ?: 0
  }

  inner class SubjectItemBinder : LayoutItemBinder<ModifySubject>() {
    override fun getLayoutId(): Int {
      return R.layout.st_sad_item_subject
    }

    override fun bind(holder: KotlinViewHolder, item: ModifySubject) {
      // An item is highlighted when it matches wrongBookVM.subject, not defaultSubject.
      val isSelected = item.subject == wrongBookVM.subject
      holder.itemView.findViewById<TextView?>(R.id.tv_subject)?.apply {
        text = "${item.name}"
        setTextAppearance(
          getAppContext(),
          if (isSelected) R.style.Title_B3 else R.style.Body_B2
        )
        this.isSelected = isSelected
      }

      holder.itemView.setOnClickListener {
        // Tapping the subject that is already current does nothing.
        if (item.subject != wrongBookVM.subject) {
          wrongBookVM.apply {
            defaultSubject = item.subject
            modifySubject(item.subject, getSearchId(), getDetectionId())
            // The grid is redrawn at once; the server result arrives later through modifyResult.
            this@SubjectItemBinder.adapter.notifyDataSetChanged()
            reportButtonClick(
              subjects.firstOrNull { it.subject == item.subject }?.name.toString(),
              "modify_subject",
              schemaModel
            )
          }
        }
      }
    }
  }
}
