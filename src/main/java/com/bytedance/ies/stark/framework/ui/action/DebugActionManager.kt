/*
 * Builds the Android views for a debug panel from a list of action objects, one row per action,
 * chosen by the action's concrete type. buildActionsLayout inflates a container and fills it
 * through buildActionView, which wires each row's widgets to its action's callbacks and registers
 * listeners so the action can push later value changes back into its row. User-driven changes end
 * in sendSlardarEvent, which posts a click event only when a group or plugin name was supplied.
 * Taps on button, switch, save and text rows first ask TouchInterceptor and are dropped when it
 * says to intercept.
 */
package com.bytedance.ies.stark.framework.ui.action

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView

import com.brisabex.hippo.R
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent
import com.bytedance.edu.tutor.control.TouchInterceptor
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.stark.slardar.SlardarUtil
import com.ss.android.agilelogger.ALog

/**
 * Stateless singleton; every method pairs MethodCollector.i with MethodCollector.o using the same
 * number on each return path, so any new early return needs its own o call.
 */
object DebugActionManager {

    /**
     * Returns null only when context is null; otherwise the container holds one child per action,
     * in list order, and an empty list yields an empty container.
     */
    fun buildActionsLayout(context: Context?, actions: List<IAction>, groupName: String? = null, pluginName: String? = null): LinearLayout? {
        MethodCollector.i(34756)
        if (context != null) {
            val layout = LayoutInflater.from(context).inflate(R.layout.layout_debug_list_container, null) as LinearLayout
            actions.forEach {
                // buildActionView cannot return null here because context was already checked, so
                // addView always gets a view.
                layout.addView(buildActionView(context, it, groupName, pluginName))
            }
            MethodCollector.o(34756)
            return layout
        }
        MethodCollector.o(34756)
        return null
    }

    /**
     * Picks the row layout by checking action types in the order Button, Switch, Input, Spinner,
     * Text, so a class matching more than one type gets the first branch; anything else becomes a
     * bare TextView showing the title.
     */
    fun buildActionView(context: Context?, action: IAction, groupName: String? = null, pluginName: String? = null): View? {
        MethodCollector.i(34924)
        if (context != null) {
            // Row layouts are inflated through a themed wrapper so they pick up
            // DebugDefaultBtnStyle, while the fallback TextView and the spinner adapter use the
            // plain context.
            val inflater = LayoutInflater.from(ContextThemeWrapper(context, R.style.DebugDefaultBtnStyle))
            val view: View = when (action) {
                is ButtonAction -> {
                    inflater.inflate(R.layout.layout_debug_button_item, null).apply {
                        findViewById<TextView>(R.id.tv_module_title).setText(action.title)
                        // A null or empty description hides the description view entirely instead
                        // of leaving a blank line.
                        if (action.getDesc().isNullOrEmpty()) {
                            findViewById<TextView>(R.id.tv_module_desc).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.tv_module_desc).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_module_desc).text = action.getDesc()
                        }
                        setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                ClickAgent.onClick(v)
                                var isClicked = false
                                try {
                                    ALog.i("TouchInterceptor", "hit onClick")
                                    // shouldIntercept returning true swallows the tap; if it
                                    // throws, the error is logged and the tap goes through as not
                                    // intercepted.
                                    isClicked = TouchInterceptor.shouldIntercept(v)
                                } catch (e: Exception) {
                                    ALog.e("TouchInterceptor", e)
                                }
                                if (isClicked) return
                                // For button rows the event is posted before the action runs, so
                                // it is still recorded if onClick throws.
                                sendSlardarEvent(groupName, pluginName, action.title)
                                action.onClick(context)
                            }
                        })
                    }
                }
                is SwitchAction -> {
                    inflater.inflate(R.layout.layout_debug_switch_item, null).apply {
                        findViewById<TextView>(R.id.tv_module_title).setText(action.title)
                        if (action.getDesc().isNullOrEmpty()) {
                            findViewById<TextView>(R.id.tv_module_desc).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.tv_module_desc).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_module_desc).text = action.getDesc()
                        }
                        // The initial state comes from the action, read once when the row is
                        // built.
                        findViewById<Switch>(R.id.switch_action).isChecked = action.defaultStatus(context)
                        findViewById<Switch>(R.id.switch_action).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                                // A false result from onSwitch means the change was refused, so
                                // the switch is turned back; the event is posted whether or not
                                // the change was accepted.
                                val canSwitch = action.onSwitch(context, isChecked)
                                if (!canSwitch) {
                                    button.isChecked = !isChecked
                                }
                                sendSlardarEvent(groupName, pluginName, action.title)
                            }
                        })
                        setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                ClickAgent.onClick(v)
                                var isClicked = false
                                try {
                                    ALog.i("TouchInterceptor", "hit onClick")
                                    isClicked = TouchInterceptor.shouldIntercept(v)
                                } catch (e: Exception) {
                                    ALog.e("TouchInterceptor", e)
                                }
                                if (isClicked) return
                                // Tapping anywhere on the row flips the switch, which runs the
                                // change listener above, so the row and the switch share one code
                                // path.
                                findViewById<Switch>(R.id.switch_action).isChecked =
                                    !findViewById<Switch>(R.id.switch_action).isChecked
                            }
                        })
                        // Lets the action push a new state into this row; setting isChecked here
                        // also runs the change listener when the state actually differs.
                        action.addActionListener(object :IActionListener<Boolean> {
                            override fun onAction(t: Boolean) {
                                MethodCollector.i(34759)
                                this@apply.findViewById<Switch>(R.id.switch_action).isChecked = t
                                MethodCollector.o(34759)
                            }
                        })
                    }
                }
                is InputAction -> {
                    inflater.inflate(R.layout.layout_debug_input_item, null).apply {
                        findViewById<TextView>(R.id.tv_edit_title).setText(action.title)
                        // Starting text and hint are each read once from the action at build time.
                        findViewById<EditText>(R.id.edit_action).setText(action.defaultText(context))
                        findViewById<EditText>(R.id.edit_action).hint = action.hint(context)
                        findViewById<TextView>(R.id.tv_save).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                ClickAgent.onClick(v)
                                var isClicked = false
                                try {
                                    ALog.i("TouchInterceptor", "hit onClick")
                                    isClicked = TouchInterceptor.shouldIntercept(v)
                                } catch (e: Exception) {
                                    ALog.e("TouchInterceptor", e)
                                }
                                if (isClicked) return
                                // The field is read when Save is tapped, so the action receives
                                // whatever is typed at that moment, including an empty string.
                                val editValue = this@apply.findViewById<EditText>(R.id.edit_action)
                                action.onSave(context, editValue.text.toString())
                                sendSlardarEvent(groupName, pluginName, action.title)
                            }
                        })
                        // Values pushed by the action replace the field's text, overwriting
                        // anything unsaved.
                        action.addActionListener(object :IActionListener<String> {
                            override fun onAction(t: String) {
                                MethodCollector.i(34760)
                                this@apply.findViewById<EditText>(R.id.edit_action).setText(t)
                                MethodCollector.o(34760)
                            }
                        })
                    }
                }
                is SpinnerAction -> {
                    inflater.inflate(R.layout.layout_debug_spinner_item, null).apply {
                        findViewById<TextView>(R.id.tv_module_title).setText(action.title)
                        if (action.getDesc().isNullOrEmpty()) {
                            this@apply.findViewById<TextView>(R.id.tv_module_desc).visibility = View.GONE
                        } else {
                            this@apply.findViewById<TextView>(R.id.tv_module_desc).visibility = View.VISIBLE
                            this@apply.findViewById<TextView>(R.id.tv_module_desc).text = action.getDesc()
                        }
                        // The first selection callback comes from the initial setSelection and is ignored
                        var firstSelect = true

                        // The same list backs the adapter and the position lookup in
                        // onItemSelected, so position n always maps to list[n].
                        val list = action.getList(context)

                        val adapter = ArrayAdapter<String>(
                            context, android.R.layout.simple_spinner_item, list
                        )
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        findViewById<Spinner>(R.id.spinner_action).adapter = adapter
                        // This initial selection produces the callback that firstSelect discards,
                        // so only later user choices reach onSelected.
                        findViewById<Spinner>(R.id.spinner_action).setSelection(
                            action.defaultSelectedIndex(context)
                        )
                        findViewById<Spinner>(R.id.spinner_action).onItemSelectedListener = object :
                            AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(
                                parent: AdapterView<*>?,
                                selectedView: View?,
                                position: Int,
                                id: Long
                            ) {
                                if (firstSelect) {
                                    firstSelect = false
                                    return
                                }
                                // The chosen string, not its index, is handed to the action, e.g.
                                // picking position 2 of [a, b, c] passes c.
                                action.onSelected(context, list[position])
                                sendSlardarEvent(groupName, pluginName, action.title)
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {

                            }
                        }
                        action.addActionListener(object :IActionListener<String> {
                            override fun onAction(t: String) {
                                MethodCollector.i(34762)
                                // indexOf finds the first matching entry, so with duplicate
                                // strings the earliest one is selected; a value missing from the
                                // list gives -1.
                                this@apply.findViewById<Spinner>(R.id.spinner_action).setSelection(list.indexOf(t))
                                MethodCollector.o(34762)
                            }
                        })
                    }
                }
                is TextAction -> {
                    inflater.inflate(R.layout.layout_debug_text_item, null).apply {
                        findViewById<TextView>(R.id.tv_title).setText(action.title)
                        // The shown value is read once when the row is built and does not refresh
                        // on its own; no listener is registered for text rows.
                        findViewById<TextView>(R.id.tv_value).setText(action.getValue(context))
                        setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                ClickAgent.onClick(v)
                                var isClicked = false
                                try {
                                    ALog.i("TouchInterceptor", "hit onClick")
                                    isClicked = TouchInterceptor.shouldIntercept(v)
                                } catch (e: Exception) {
                                    ALog.e("TouchInterceptor", e)
                                }
                                if (isClicked) return
                                // Unlike button rows, the action runs before the event is posted
                                // here.
                                action.onClick(context)
                                sendSlardarEvent(groupName, pluginName, action.title)
                            }
                        })
                    }
                }
                else -> {
                    TextView(context).apply {
                        setText(action.title)
                    }
                }
            }
            MethodCollector.o(34924)
            return view
        }
        MethodCollector.o(34924)
        return null
    }

    /**
     * Sends nothing when both names are null or empty, so rows built without names never report
     * taps.
     */
    fun sendSlardarEvent(groupName: String?, pluginName: String?, title: String?) {
        MethodCollector.i(35066)
        if (groupName.isNullOrEmpty() && pluginName.isNullOrEmpty()) {
            MethodCollector.o(35066)
            return
        }
        // Null names become unknown but empty strings are kept, e.g. group null and plugin p gives
        // group_name unknown, while group empty and plugin p gives group_name empty; a null title
        // is sent as an empty string.
        SlardarUtil.Builder("list_table_item_click")
            .addCategory("group_name", groupName ?: "unknown")
            .addCategory("plugin_name", pluginName ?: "unknown")
            .addCategory("title", title.orEmpty())
            .build()
            .post()
        MethodCollector.o(35066)
    }
}
