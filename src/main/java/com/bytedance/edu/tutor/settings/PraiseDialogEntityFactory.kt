/*
 * Builds the fallback PraiseDialogEntity used when no remote value exists.
 */
package com.bytedance.edu.tutor.settings

class PraiseDialogEntityFactory {

  fun createDefault(): PraiseDialogEntity? {
    // Five package names joined by '|' into one string.
    val defaultMarket = listOf("com.bbk.appstore", "com.heytap.market", "com.oppo.market", "com.huawei.appmarket", "com.xiaomi.market").joinToString(separator = "|")
    // Positional arguments: switches 0, 1, 1; dialog texts null; limits keep defaults.
    return PraiseDialogEntity(defaultMarket, 0,1, 1,
        "//my_tab/feedback", null, null, null, null)
  }
}
