/*
 * Options for how an image is first fitted to the view.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview;

public enum DefaultScaleType {
    FIT_CENTER,//按照图片矩形中心适配
    FIT_WIDTH_TOP,//按照图片宽度适配，从顶部开始显示
}
