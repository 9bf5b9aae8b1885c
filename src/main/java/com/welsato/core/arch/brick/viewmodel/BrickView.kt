/*
 * Marker interface for views that are lifecycle owners, adding no members.
 */
package com.welsato.core.arch.brick.viewmodel

import androidx.lifecycle.LifecycleOwner

interface BrickView : LifecycleOwner
