// Stand-in for the sign-in SDK (com.bytedance.sdk.account): the answer to a carrier one-tap sign-in.
package com.bytedance.sdk.account.a.d;

public class c_2 {
}
