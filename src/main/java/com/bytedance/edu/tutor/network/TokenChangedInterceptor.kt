/*
 * Watches results passing through callback a and reads the X-Tt-Token header from the response
 * headers. When that value differs from e.d(), it is stored in token and passed to every
 * registered TokenListener2. The factory of type f and its isHost and inBlockList methods are
 * fetched through b_2.a and called by reflection, and each is cached once found. A url qualifies
 * only when isHost gives true and inBlockList gives false, so a missing factory or method means
 * nothing is reported.
 */
package com.bytedance.edu.tutor.network

import com.bytedance.common.utility.reflect.b_2
import com.bytedance.edu.tutor.account.TokenListener2
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.frameworks.baselib.network.http.util.l
import com.bytedance.retrofit2.client.Header
import com.bytedance.rpc.transport.g
import com.bytedance.rpc.transport.j
import com.bytedance.rpc.transport.k
import com.ss.android.account.token.TTTokenUtils
import com.ss.android.agilelogger.ALog
import com.ss.android.token.d
import com.ss.android.token.e
import com.ss.android.token.f
import java.lang.reflect.Method
import java.util.concurrent.CopyOnWriteArrayList

class TokenChangedInterceptor : k {

    /**
     * Last changed token value. shouldUpdateToken writes it just before the listeners read it, so
     * it must run first.
     */
    private var token: String? = null
    private var tokenFactory: f? = null
    private var isHostMethod: Method? = null
    private var inBlockListMethod: Method? = null

    companion object {
        /**
         * Shared by all instances. CopyOnWriteArrayList lets listeners be added or removed while
         * forEach walks a snapshot.
         */
        val listeners = CopyOnWriteArrayList<TokenListener2>()
    }

    private fun getTokenFactory(): f? {
        // The lookup is retried on every call until an instance is stored. A failed lookup or
        // invoke leaves the field null, and null is returned.
        if (tokenFactory == null) {
            val getInstance = b_2.a(
                f::class.java, "getInstance", null
            )
            if (getInstance == null) {
                ALog.e(
                    "TTTokenChangedInterceptor",
                    "getInstance() method not found in TokenFactory!!!! "
                )
            } else {
                try {
                    tokenFactory = getInstance.invoke(null) as f?
                } catch (e: Exception) {
                    ALog.e("TTTokenChangedInterceptor", "failed to get tokenFactory instance!!!")
                    e.printStackTrace()
                }
            }
        }
        return tokenFactory
    }

    override fun a(
        result: j,
        request: g
    ) {
        val url = request.a
        val oldToken = e.d()
        // Each entry of result.k becomes a Header before TTTokenUtils.a turns the list into d
        // items.
        val newToken: List<d> = TTTokenUtils.a(result.k.map { Header(it.key, it.value) });
        if (shouldUpdateToken(url, oldToken, newToken)) {
            //update token, call listener
            listeners.forEach { it.onToken(token.orEmpty()) }
        }
    }


    private fun shouldUpdateToken(
        url: String?,
        oldToken: String?,
        newToken: List<d>
    ): Boolean {
        if (!l.c(AppContext.getContext())) {
            return false
        }
        if (isHostUrl(url ?: "") && !isInBlockList(url ?: "") && newToken.isNotEmpty()) {
            // The header name is matched ignoring case, so "x-tt-token" also counts. The b of the
            // first match is used.
            val newTokenValue = newToken.firstOrNull{ "X-Tt-Token".equals( it.a, ignoreCase = true) }?.b

            // Example: oldToken "A" with header "B" gives true and token becomes "B". A header of
            // "A", an empty value or no header gives false, and token keeps its previous value.
            val consistWithMain = !newTokenValue.isNullOrEmpty() && oldToken != newTokenValue

            if (consistWithMain) {
                token = newTokenValue
            }

            return consistWithMain
        }

        return false
    }

    private fun isHostUrl(url: String): Boolean {
        (getTokenFactory() as? f?).let {
            if (it == null) {
                return false
            }
            // The field stays null when the lookup fails, so the lookup and the error log repeat
            // on every call.
            if (isHostMethod == null) {
                isHostMethod = b_2.a(f::class.java, "isHost", arrayOf(String::class.java))
                isHostMethod?.isAccessible = true
                if (isHostMethod == null) {
                    ALog.e(
                        "TTTokenChangedInterceptor",
                        "isHost(String url) method not found in TokenFactory!!!! "
                    )
                }
            }

            // A null method or a non-Boolean result counts as not a host.
            return isHostMethod?.invoke(getTokenFactory(), url) as? Boolean ?: false
        }
    }

    private fun isInBlockList(url: String): Boolean {
        (getTokenFactory() as? f?).let {
            if (it == null) {
                return true
            }
            if (inBlockListMethod == null) {
                inBlockListMethod =
                    b_2.a(f::class.java, "inBlockList", arrayOf(String::class.java))
                inBlockListMethod?.isAccessible = true
                if (inBlockListMethod == null) {
                    ALog.e(
                        "TTTokenChangedInterceptor",
                        "inBlockList(String url) method not found in TokenFactory!!!! "
                    )
                }
            }

            // A null result counts as blocked, so an unknown answer never triggers the listeners.
            return inBlockListMethod?.invoke(getTokenFactory(), url) as Boolean? ?: true
        }

    }

}
