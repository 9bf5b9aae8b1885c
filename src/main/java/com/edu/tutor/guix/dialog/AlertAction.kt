/*
 * Describes one alert button: its text, an optional fixed style, an importance type used only when
 * no style is given, and an optional click callback.
 */
package com.edu.tutor.guix.dialog

class AlertAction(val title: String,  // 标题
                  val style: ActionStyle? = null,//样式(传了以此参数为准，不传走默认分级逻辑)
                  val type: TutorAlertActionType = TutorAlertActionType.Normal, // action的重要级别，不同颜色下会有不同样式，不指定style时生效
                  val onClick: (() -> Unit)? = null //回调
)
