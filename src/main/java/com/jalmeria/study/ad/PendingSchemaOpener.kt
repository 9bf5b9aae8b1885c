/*
 * Opens the schema it was built with when the account service calls `onStart`, unregistering
 * itself from login-state callbacks first. `onDestroy` also unregisters it.
 */
package com.jalmeria.study.ad

import android.content.Context
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.DestroyListener
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.news.common.service.manager.lookup.getService

class PendingSchemaOpener(val context: Context, val schema: String) : DestroyListener {
    override fun logout(location: String?) {}

    override fun onStart() {
        // Unregistering comes before routing so that this listener is detached before the new
        // screen opens.
        getService<AccountService>()?.unRegisterLoginStateCallback(this)
        SchemeRouter.openScheme(context, schema)
    }

    override fun onFinish() {}

    override fun onDestroy() {
        super.onDestroy()
        getService<AccountService>()?.unRegisterLoginStateCallback(this)
    }

}
