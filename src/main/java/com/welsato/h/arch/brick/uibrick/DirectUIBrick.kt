/*
 * Abstract UIBrick subclass that adds no members of its own.
 */
package com.welsato.h.arch.brick.uibrick

abstract class DirectUIBrick : UIBrick() {
}
