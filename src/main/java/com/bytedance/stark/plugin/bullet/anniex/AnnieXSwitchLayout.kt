/*
 * Shows three switches bound to process-wide flags: two bound to this class's companion fields,
 * and one bound inversely to AnnieXAutoInitTask.showContainerTag. Each switch is first set from
 * its flag and then given a listener that writes the flag back. Because of this, the values
 * outlive the view, and every new layout shows the latest state.
 */
package com.bytedance.stark.plugin.bullet.anniex

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.Switch

import com.brisabex.hippo.R
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.stark.plugin.bullet.service.AnnieXAutoInitTask

class AnnieXSwitchLayout(context: Context) : FrameLayout(context) {
  init {
    MethodCollector.i(51102);
    LayoutInflater.from(context).inflate(2131624728, this);
    setupView();
    MethodCollector.o(51102);
  }

  private fun setupView() {
    MethodCollector.i(51063);
    findViewById<Switch>(R.id.g7).isChecked = Companion.ANNIEX_ENABLE;
    findViewById<Switch>(R.id.g5).isChecked = Companion.ANNIEX_DISENABLE;
    // The mapping is inverted: a showContainerTag of true shows an unchecked switch.
    findViewById<Switch>(R.id.hy).isChecked = !AnnieXAutoInitTask.Companion.showContainerTag;
    // Listeners are attached only after isChecked is set, so the initial assignments do not fire
    // them.
    findViewById<Switch>(R.id.g7).setOnCheckedChangeListener { compoundButton, isChecked ->
      MethodCollector.i(51028);
      Companion.ANNIEX_ENABLE = isChecked;
      MethodCollector.o(51028);
    }
    findViewById<Switch>(R.id.g5).setOnCheckedChangeListener { compoundButton, isChecked ->
      MethodCollector.i(51027);
      Companion.ANNIEX_DISENABLE = isChecked;
      MethodCollector.o(51027);
    }
    findViewById<Switch>(R.id.hy).setOnCheckedChangeListener { compoundButton, isChecked ->
      MethodCollector.i(51064);
      AnnieXAutoInitTask.Companion.showContainerTag = !isChecked;
      MethodCollector.o(51064);
    }
    MethodCollector.o(51063);
  }

  companion object {

    /**
     * These companion fields are plain static vars and start as false in each new process.
     */
    var ANNIEX_ENABLE = false;

    var ANNIEX_DISENABLE = false;
  }
}
