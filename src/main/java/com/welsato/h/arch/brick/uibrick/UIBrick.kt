package com.welsato.h.arch.brick.uibrick

import com.welsato.app.arch.brick.base.Brick
import com.welsato.core.arch.brick.viewmodel.BrickView

/**
 * UI Brick 代表一个有 UI 的 Brick
 *
 * 每个 UIBrick 都是一个 LifecycleOwner。
 */
abstract class UIBrick : Brick(), BrickView
