package com.bytedance.edu.tutor.login.itemdata

/**
 * A row of the about list, typed by its item type like LoginItemData2.
 */
interface LoginItemData : LoginItemData2
