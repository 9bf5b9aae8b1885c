/*
 * Gives DataSource2 two further names, PlayerDataSource and DataSource, each keeping T.
 */
package com.bytedance.edu.tutor.player.source

import com.bytedance.edu.tutor.player.c.DataSource2

typealias PlayerDataSource<T> = DataSource2<T>

typealias DataSource<T> = DataSource2<T>
