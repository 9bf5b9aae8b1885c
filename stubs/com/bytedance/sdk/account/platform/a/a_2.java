// Stand-in for the sign-in SDK (com.bytedance.sdk.account.platform): callback of the carrier's phone-number lookup.
package com.bytedance.sdk.account.platform.a;

import android.os.Bundle;

public interface a_2 {
    void a_(Bundle result);

    void a_(b_2 error);
}
