// Stand-in for the sign-in SDK (com.ss.android.account.turing): how a captcha challenge's result is told back.
package com.ss.android.account.turing;

public interface TuringVerifier {
    interface Callback {
        void onVerifySuccess();

        void onVerifyFail();
    }
}
