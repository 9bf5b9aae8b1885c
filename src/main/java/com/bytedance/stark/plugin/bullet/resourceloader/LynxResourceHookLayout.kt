/*
 * Builds a settings panel that reads and writes the resource-loading debug flags kept in the
 * shared StarkGlobalSp store. The constructor inflates the layout, wires each switch to write its
 * key on change, then sets the switches from the stored values. Two rows open dialogs: one edits
 * the stored URL replacement pair, the other edits the proxy channel fields through
 * ResourceHookManager. Those readers pick up the new values on their next call.
 */
package com.bytedance.stark.plugin.bullet.resourceloader

import android.content.Context
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.brisabex.hippo.R
import com.bytedance.ies.stark.util.StarkGlobalSp

class LynxResourceHookLayout(context: Context) : FrameLayout(context) {

    /**
     * Order matters here: the views must exist before any lookup, and the listeners are attached
     * before initViewState, so setting isChecked there fires them, which only writes back the
     * value just read.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.cp, this)
        setupView()
        initViewState()
    }

    private fun setupView() {
        findViewById<Switch>(R.id.vv).setOnCheckedChangeListener { _, isChecked ->
            StarkGlobalSp.putBoolean("force_use_online_resource", isChecked)
        }
        findViewById<Switch>(R.id.dnd).setOnCheckedChangeListener { _, isChecked ->
            StarkGlobalSp.putBoolean("force_h5", isChecked)
        }

        findViewById<LinearLayout>(R.id.dnb).setOnClickListener {
            showReplaceUrlDialog()
        }

        findViewById<LinearLayout>(R.id.dna).setOnClickListener {
            showChannelProxyDialog()
        }

        findViewById<Switch>(R.id.apm).setOnCheckedChangeListener { _, isChecked ->
            StarkGlobalSp.putBoolean("disable_cache", isChecked)
        }
        findViewById<Switch>(R.id.apn).setOnCheckedChangeListener { _, isChecked ->
            StarkGlobalSp.putBoolean("disable_gecko", isChecked)
        }
    }

    /**
     * Edits the pair that hookUrlIfNeed reads on each call. OK saves both fields trimmed, RESET
     * saves empty strings, and CANCEL closes without writing. An empty field in either slot turns
     * replacement off, since both must be non-empty.
     */
    fun showReplaceUrlDialog() {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.cn, null)

        val fromUrl = StarkGlobalSp.getString("replace_url_from", "")
        val toUrl = StarkGlobalSp.getString("replace_url_to", "")

        dialogView.findViewById<EditText>(R.id.ag5).setText(fromUrl)
        dialogView.findViewById<EditText>(R.id.ag6).setText(toUrl)

        val builder = AlertDialog.Builder(context)
            .setView(dialogView)
            .setPositiveButton("OK") { _, _ ->
                val from = dialogView.findViewById<EditText>(R.id.ag5).text.trim().toString()
                val to = dialogView.findViewById<EditText>(R.id.ag6).text.trim().toString()

                StarkGlobalSp.putString("replace_url_from", from)
                StarkGlobalSp.putString("replace_url_to", to)

                Toast.makeText(context, "替换成功", Toast.LENGTH_SHORT).show()
            }
            .setNeutralButton("RESET") { _, _ ->
                StarkGlobalSp.putString("replace_url_from", "")
                StarkGlobalSp.putString("replace_url_to", "")

                Toast.makeText(context, "重置成功", Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton("CANCEL", null)
            .create()
        builder.show()
    }

    /**
     * Goes through the ResourceHookManager setters so the cached field and the stored key change
     * together; a channel or target left empty keeps hookChannelIfNeed from rewriting URLs.
     */
    fun showChannelProxyDialog() {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.cm, null)

        dialogView.findViewById<EditText>(R.id.ra).setText(ResourceHookManager.proxyChannel)
        dialogView.findViewById<EditText>(R.id.rb).setText(ResourceHookManager.proxyChannelTargetUrl)

        // Unlike the URL dialog, the fields start from the cached properties rather than a fresh
        // store read.
        val builder = AlertDialog.Builder(context)
            .setView(dialogView)
            .setPositiveButton("OK") { _, _ ->
                ResourceHookManager.proxyChannel = dialogView.findViewById<EditText>(R.id.ra).text.trim().toString()
                ResourceHookManager.proxyChannelTargetUrl = dialogView.findViewById<EditText>(R.id.rb).text.trim().toString()

                Toast.makeText(context, "替换成功", Toast.LENGTH_SHORT).show()
            }
            .setNeutralButton("RESET") { _, _ ->
                ResourceHookManager.proxyChannel = ""
                ResourceHookManager.proxyChannelTargetUrl = ""

                Toast.makeText(context, "重置成功", Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton("CANCEL", null)
            .create()
        builder.show()
    }

    /**
     * The disable_cache default is true here and in ResourceHookManager.disableCache, so an unset
     * key both shows as on and behaves as on; the two defaults must change together.
     */
    private fun initViewState() {
        findViewById<Switch>(R.id.dnd).isChecked =
            StarkGlobalSp.getBoolean("force_h5", false)
        findViewById<Switch>(R.id.vv).isChecked =
            StarkGlobalSp.getBoolean("force_use_online_resource", false)
        findViewById<Switch>(R.id.apm)
            .isChecked = StarkGlobalSp.getBoolean("disable_cache", true)
        findViewById<Switch>(R.id.apn)
            .isChecked = StarkGlobalSp.getBoolean("disable_gecko", false)
    }
}
