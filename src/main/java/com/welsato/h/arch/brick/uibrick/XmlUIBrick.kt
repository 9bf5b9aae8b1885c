/*
 * Abstract UIBrick subclass whose only state is a private inflate mode.
 */
package com.welsato.h.arch.brick.uibrick

abstract class XmlUIBrick : UIBrick() {
    // layout 的加载方式，默认为同步
    private var inflateMode: InflateMode = InflateMode.SYNC
}
