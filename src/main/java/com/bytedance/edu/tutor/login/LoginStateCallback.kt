/*
 * Listens to the login flow started by openSchemaWithLogin. onStart opens the saved schema, and
 * onDestroy runs the optional callback. Both unregister this listener from the account service,
 * and the other two events do nothing.
 */
package com.bytedance.edu.tutor.login

import android.content.Context
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.DestroyListener
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.news.common.service.manager.lookup.getService

class LoginStateCallback(
    private val context: Context,
    private val schema: String,
    private val callback: (() -> Unit)?
) : DestroyListener {
    override fun onStart() {
        getService<AccountService>()?.unRegisterLoginStateCallback(this)
        SchemeRouter.openScheme(context, schema)
    }

    override fun onFinish() {

    }

    override fun logout(logoutReason: String?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        callback?.invoke()
        getService<AccountService>()?.unRegisterLoginStateCallback(this)
    }
}
