package com.bytedance.edu.tutor.login.itemdata

/**
 * A row of the settings list, which holds LoginItemData2 rows.
 */
interface SettingItemData : LoginItemData2
