/*
 * Options for which parts of the pull-down-to-dismiss gesture are animated.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview;

public enum PullDownToDismissStyle {
    TransitionAndScale, // 下拉时，内容的缩放以及回弹都带有动效
    Transition, // 下拉时，内容的缩放无动效，回弹有动效
    None, // 下拉时，内容的缩放没有动效，回弹也无动效。
    ;
}
