/*
 * Forwards BdTuring verification success or failure to a TuringVerifier callback, ignoring the
 * challenge code and response JSON.
 */
package com.bytedance.edu.tutor.account

import com.bytedance.bdturing.BdTuringCallback
import com.ss.android.account.turing.TuringVerifier
import org.json.JSONObject

class VerifyCallbackAdapter(private val callback: TuringVerifier.Callback?) : BdTuringCallback {
    override fun onSuccess(challengeCode: Int, jsonResponse: JSONObject?) {
        // A null callback throws NullPointerException here and in onFailure.
        callback!!.onVerifySuccess()
    }

    override fun onFailure(challengeCode: Int, jsonResponse: JSONObject?) {
        callback!!.onVerifyFail()
    }
}
