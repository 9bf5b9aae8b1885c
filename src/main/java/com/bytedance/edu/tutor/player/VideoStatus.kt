/*
 * Lets PlayerDataHolder be named VideoStatus; the two names are one type.
 */
package com.bytedance.edu.tutor.player

typealias VideoStatus = PlayerDataHolder
