/*
 * Creates SccNoticeView panels for two cases: a deny panel whose button runs a go-back action, and
 * a notice panel whose button runs a reload action. Both entry points log the flag and then share
 * buildView. buildView always sets the same fixed warning text and adds a button only when
 * isHasClickButton is true.
 */
package com.edu.tutor.middleware.hybrid.scc

import android.content.Context
import android.view.View
import com.ss.android.agilelogger.ALog

object SccViewFactory {

    private const val TAG = "hybrid_tag"

    fun createDenyView(context: Context, type: String, goBackMethod: () -> Unit, isHasClickButton: Boolean): View {
        ALog.d(TAG, "createDenyView isHasClickButton=$isHasClickButton")
        return buildView(context, isHasClickButton, null, goBackMethod)
    }

    fun createNoticeView(context: Context, type: String, reloadMethod: (() -> Unit), isHasClickButton: Boolean): View {
        ALog.d(TAG, "createNoticeView isHasClickButton=$isHasClickButton")
        return buildView(context, isHasClickButton, reloadMethod, null)
    }

    /**
     * continueMethod takes precedence over goBackMethod: when it is non-null, the button gets the
     * first label and that action. Otherwise goBackMethod gets the second label, and if both are
     * null no button is set. For example, createNoticeView passes reloadMethod as continueMethod,
     * so with the flag true its button runs the reload.
     */
    private fun buildView(context: Context, isHasClickButton: Boolean, continueMethod: (() -> Unit)?, goBackMethod: (() -> Unit)?): View {
        return SccNoticeView(context).apply {
            setInfoText("你即将访问外部的第三方网址，该网址上的现有攻击者可能会安装危险应用来损害您的设备、给您的手机账单增添隐含费用或窃取您的个人信息。")

            // When this is false, setButton is never called, so the button keeps the layout's own
            // text and visibility.
            if (isHasClickButton) {
                if (continueMethod != null) {
                    setButton("继续访问") {
                        continueMethod()
                    }
                } else if (goBackMethod != null) {
                    setButton("返回") {
                        goBackMethod()
                    }
                }
            }

        }
    }
}
