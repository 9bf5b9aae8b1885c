/*
 * An empty class with no members, used only as the item type that the loading binder binds.
 */
package com.bytedance.edu.tutor.adapter.generalvision.view

class GeneralVisionItem
