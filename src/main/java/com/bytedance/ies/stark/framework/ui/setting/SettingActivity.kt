/*
 * Builds the debug settings screen: each row is an anonymous action object that reads its current
 * value from a shared holder and writes the user's change back. The two switches read and write
 * Stark's enabled and floating-view flags. The motion spinner maps a chosen label to an index in
 * LongPressUtil. Other rows show the tool version, copy a usage link, and collect a container type
 * and a server address under fixed keys. All rows are created inside onCreate and handed together
 * to DebugActionManager, which builds the content view.
 */
package com.bytedance.ies.stark.framework.ui.setting

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import com.bytedance.ies.stark.framework.Stark
import com.bytedance.ies.stark.framework.ui.BaseDebugActivity
import com.bytedance.ies.stark.framework.ui.action.DebugActionManager
import com.bytedance.ies.stark.framework.ui.action.SpInputAction
import com.bytedance.ies.stark.framework.ui.action.SpSpinnerAction
import com.bytedance.ies.stark.framework.ui.action.SpinnerAction
import com.bytedance.ies.stark.framework.ui.action.SwitchAction
import com.bytedance.ies.stark.framework.ui.action.TextAction
import com.bytedance.ies.stark.util.LongPressUtil
import com.bytedance.ies.stark.util.SystemUtils

class SettingActivity : BaseDebugActivity() {

    /**
     * Read from the string array on first access and then cached. Both getList and onSelected of
     * the motion spinner use this same list, so indices stay consistent between them.
     */
    val motionList: List<String> by lazy {
        resources.getStringArray(R.array.stark_base_motion_list).asList()
    }
    /**
     * Fixed two-entry list, returned as-is by the container spinner's getList.
     */
    val containerList = listOf("Bullet", "WebCast")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Safe call: if the title bar is null, no title is set and nothing fails.
        mTitleBar?.setTitle("Setting")

        val starkSwitch = object : SwitchAction() {
            override val title: String
                get() = resources.getString(R.string.stark_base_switch)
            // The initial toggle state is read from Stark rather than stored here, so the switch
            // reflects whatever Stark currently reports.
            override fun defaultStatus(context: Context) = Stark.isStarkEnabled()
            override fun onSwitch(context: Context, isSwitch: Boolean): Boolean {
                val status = if (isSwitch) {
                    resources.getString(R.string.stark_base_open)
                } else {
                    resources.getString(R.string.stark_base_close)
                }
                val tip = resources.getString(R.string.stark_base_open_close_toast)
                // The toast text is built by filling the tip pattern with the open or close word.
                // It is shown before Stark.setStarkEnabled is called.
                Toast.makeText(context, String.format(tip, status), Toast.LENGTH_LONG).show()
                Stark.setStarkEnabled(isSwitch)
                // Returns true for both the on and off cases.
                return true
            }
        }
        val floatSwitch = object : SwitchAction() {
            override val title: String
                get() = resources.getString(R.string.stark_base_float_ball_switch)
            override fun defaultStatus(context: Context) = Stark.isStarkFloatingViewEnabled()
            override fun onSwitch(context: Context, isSwitch: Boolean): Boolean {
                val status = if (isSwitch) {
                    resources.getString(R.string.stark_base_open)
                } else {
                    resources.getString(R.string.stark_base_close)
                }
                // Here the status word is passed to getString as a format argument, so the pattern
                // is filled while the resource is read.
                val tipPattern = resources.getString(R.string.stark_base_open_close_float_toast, status)
                val tip = String.format(tipPattern)
                Toast.makeText(context, tip, Toast.LENGTH_LONG).show()
                Stark.setStarkFloatingViewEnabled(isSwitch)
                return true
            }
        }

        val motionSpinner = object : SpinnerAction() {
            override fun getList(context: Context): List<String> {
                return motionList
            }

            override val title: String
                get() = resources.getString(R.string.stark_base_motion_event)

            override fun defaultSelectedIndex(context: Context): Int {
                // Reads the same LongPressUtil field that onSelected writes, so the spinner opens
                // on the last chosen motion.
                return LongPressUtil.currentIndex
            }

            override fun onSelected(context: Context, item: String) {
                val index = motionList.indexOf(item)
                // indexOf returns -1 for an item not in motionList, and the guard then leaves
                // currentIndex unchanged. For example, if the list is ["A","B"] and "B" is chosen,
                // currentIndex becomes 1.
                if (index >= 0) LongPressUtil.currentIndex = index
            }
        }

        // Only the list, title and key are supplied here; unlike the motion spinner, there is no
        // onSelected override, so selection handling is left to SpSpinnerAction.
        val containerSpinner = object : SpSpinnerAction() {
            override fun getList(context: Context): List<String> {
                return containerList
            }

            override val title: String
                get() = resources.getString(R.string.stark_base_choose_used_container)

            override val key: String
                get() = "container_type"

        }

        val versionText = object : TextAction() {
            // The displayed value comes from Stark.getHybridDevToolVersion() each time getValue is
            // called.
            override fun getValue(context: Context): String = Stark.getHybridDevToolVersion()

            override val title: String
                get() = resources.getString(R.string.stark_base_version)
        }

        val docText = object : TextAction() {
            override fun getValue(context: Context): String =
                resources.getString(R.string.stark_base_click_copy)

            override val title: String
                get() = resources.getString(R.string.stark_base_usage_doc)

            override fun onClick(context: Context) {
                val docAddress = "https://docs.example/usage"
                // The Boolean returned by copyText decides which toast is shown: the copy-success
                // message or the copy-fail message.
                if (SystemUtils.copyText(context, docAddress)) {
                    Toast.makeText(
                        context,
                        resources.getString(R.string.stark_base_copy_success),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else {
                    Toast.makeText(
                        context,
                        resources.getString(R.string.stark_base_copy_fail),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        val serverInput = object : SpInputAction() {
            // Key under which SpInputAction handles the entered server address; the hint text only
            // prompts for input.
            override val key get() = "key_server_url"
            override val title: String
                get() = resources.getString(R.string.stark_base_server_address)

            override fun hint(context: Context) =
                resources.getString(R.string.stark_base_input_test_server_address)
        }

        // The actions are listed in this order and passed with the two labels to
        // buildActionsLayout. The view it returns becomes the activity's content, so every action
        // must be built before this call.
        setContentView(
            DebugActionManager.buildActionsLayout(
                this, listOf(
                    starkSwitch,
                    floatSwitch,
                    motionSpinner,
                    containerSpinner,
                    versionText,
                    docText,
                    serverInput
                ), "global", "setting"
            )
        )
    }

    companion object
}
