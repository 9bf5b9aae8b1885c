/*
 * Implements the account edit service with two bottom-sheet flows: a nickname editor and a grade
 * picker. In the nickname flow, a popup's submit sends the name to the account service. On success
 * the caller is notified, a launch preference is set and the sheet closes; on failure the caller
 * gets the error and a toast shows it. In the grade flow, the picker is preselected from the
 * account's stored grade, and each pick or skip is tracked and reported to the listener before the
 * sheet closes. A pick then goes to the activity's view model for updating. The account service
 * behind the nickname flow is looked up lazily, once, on first read of accountService.
 */
package com.bytedance.edu.tutor.login.service

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.bytedance.edu.tutor.account.AccountCallback
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.EditService
import com.bytedance.edu.tutor.account.StateListener
import com.bytedance.edu.tutor.appstate.AppLaunchPrefs
import com.bytedance.edu.tutor.json.build
import com.bytedance.edu.tutor.login.itemdata.GradeContent
import com.bytedance.edu.tutor.login.mytab.nickname.NicknameEditPopup
import com.bytedance.edu.tutor.login.util.ClickTracker
import com.bytedance.edu.tutor.login.viewmodel.UserInfoViewModel
import com.bytedance.edu.tutor.login.widget.GradeSelectedView
import com.bytedance.edu.tutor.login.widget.MyTabBottomDialog
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.toast.ToastManager

class EditServiceImpl : EditService {
    /**
     * May resolve to null. Every use goes through a safe call, so without a service a nickname
     * submit sends nothing and leaves the sheet open.
     */
    private val accountServiceLazy: Lazy<AccountService?>

    init {
        MethodCollector.i(7947)
        accountServiceLazy = lazy { getService(AccountService::class) }
        MethodCollector.o(7947)
    }

    val accountService: AccountService?
        get() {
            MethodCollector.i(8009)
            val service = accountServiceLazy.value
            MethodCollector.o(8009)
            return service
        }

    /**
     * Reads the flag that gotoEditUserName sets to true only after a successful name change.
     */
    override fun isEditedUserName(): Boolean {
        MethodCollector.i(8081)
        val isUserNameShown = AppLaunchPrefs.isUserNameShown()
        MethodCollector.o(8081)
        return isUserNameShown
    }

    override fun gotoEditUserName(context: Context, accountCallback: AccountCallback?) {
        MethodCollector.i(8160)
        val myTabBottomDialog = MyTabBottomDialog(context)
        myTabBottomDialog.setTitles("你的昵称是?", context.getString(2131886441))
        val nicknameEditPopup = NicknameEditPopup(context)
        // Runs on each submit, so a failed attempt can be retried from the same open sheet.
        nicknameEditPopup.setClickCallback { userName: String ->
            accountService?.setUserName(userName, object : AccountCallback {
                override fun onSuccess(result: String?) {
                    // The caller gets the name that was sent, not the result string from the
                    // service.
                    accountCallback?.onSuccess(userName)
                    // The flag is set after the caller is notified and before the sheet closes, so
                    // a failed request never sets it.
                    AppLaunchPrefs.setUserNameShown(true)
                    myTabBottomDialog.dismiss()
                }

                // The sheet is not dismissed here, keeping the entered name available for another
                // try.
                override fun onFail(code: Int, message: String?) {
                    accountCallback?.onFail(code, message)
                    ToastManager.show(message)
                }
            })
        }
        myTabBottomDialog.setContentView(nicknameEditPopup)
        myTabBottomDialog.show()
        MethodCollector.o(8160)
    }

    override fun showGradeSelectDialog(
        act: ComponentActivity,
        customTitle: String,
        pageName: String,
        popupType: String,
        stateListener: StateListener?
    ) {
        MethodCollector.i(8227)
        // Scoped to the activity, so this is the same view model instance other code in that
        // activity gets.
        val userInfoViewModel = ViewModelProvider(act).get(UserInfoViewModel::class.java)
        val dialog = MyTabBottomDialog(act)
        dialog.setTitles(customTitle, dialog.context.getString(2131886440))
        val gradeSelectedView = GradeSelectedView(dialog.context)
        gradeSelectedView.initView()
        gradeSelectedView.setGradeListTopPadding(dpToPx(12))
        val service = getService(AccountService::class)
        var selectedGrade = 0
        // Example: a stored grade of "7" preselects 7, while null or a non-numeric string such as
        // "abc" leaves the default 0.
        service?.getGrade()?.toIntOrNull()?.let { selectedGrade = it }
        gradeSelectedView.setSelectedGrade(selectedGrade)
        gradeSelectedView.setClickCallback { content: GradeContent? ->
            ClickTracker.trackClick("grade_tag", build {
                put("item_type", "grade_info_fill_popup")
                put("page_name", pageName)
                put("popup_type", popupType)
                put("grade", content?.gradeValue ?: 0)
            }, act)
            // A null pick is reported as grade 0 with an empty label.
            stateListener?.onError(content?.gradeValue ?: 0, content?.gradeContent ?: "")
            dialog.dismiss()
            // The update starts after the listener has been told and the sheet has closed. Success
            // is ignored and failure only shows a toast, so the listener is not told the outcome.
            userInfoViewModel.updateGrade(content?.gradeValue, object : AccountCallback {
                override fun onFail(code: Int, message: String?) {
                    ToastManager.show("网络异常")
                }

                override fun onSuccess(result: String?) {
                }
            })
        }
        gradeSelectedView.setSkipCallback {
            // Together with the dismiss listener below, a skip calls onStart twice, then
            // onComplete.
            stateListener?.onStart()
            dialog.dismiss()
            ClickTracker.trackClick("not_now", build {
                put("item_type", "grade_info_fill_popup")
                put("page_name", pageName)
                put("popup_type", popupType)
            }, act)
        }
        dialog.setContentView(gradeSelectedView)
        // Every close runs this listener, including after a pick or a skip, so onStart and
        // onComplete follow those callbacks too.
        dialog.setOnDismissListener {
            MethodCollector.i(8287)
            stateListener?.onStart()
            stateListener?.onComplete()
            MethodCollector.o(8287)
        }
        dialog.show()
        // Logged once per call, right after the sheet is shown.
        ClickTracker.trackShow("grade_info_fill_popup", build {
            put("page_name", pageName)
            put("popup_type", popupType)
        }, act)
        MethodCollector.o(8227)
    }
}
